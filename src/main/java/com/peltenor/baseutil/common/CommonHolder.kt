/*
 * RecyclerView holder exposing its item view as containerView so LayoutContainer view lookups
 * work.
 */
package com.peltenor.baseutil.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class CommonHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer
