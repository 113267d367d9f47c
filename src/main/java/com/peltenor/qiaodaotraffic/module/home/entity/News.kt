/*
 * Immutable article entry; isTop and coverImg are nullable, so readers must handle their absence.
 */
package com.peltenor.qiaodaotraffic.module.home.entity

data class News(val articleId: String,
                val createDate: Long,
                val isTop: Int?,
                val origin: String,
                val title: String,
                val typeName: String,
				val coverImg: String?)
