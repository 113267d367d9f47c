/*
 * Presenter contract requiring one no-argument method, refreshUi.
 */
package com.peltenor.baseutil

interface BasePresenter {
    fun refreshUi()
}
