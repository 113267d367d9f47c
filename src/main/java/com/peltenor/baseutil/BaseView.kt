/*
 * Empty marker interface that declares no members.
 */
package com.peltenor.baseutil

interface BaseView
