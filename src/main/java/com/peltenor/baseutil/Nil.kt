/*
 * Empty interface that only inherits refreshUi from BasePresenter.
 */
package com.peltenor.baseutil

interface Nil : BasePresenter
