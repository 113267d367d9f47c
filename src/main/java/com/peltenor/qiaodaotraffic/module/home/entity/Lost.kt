/*
 * Immutable record of one lost-and-found item: its title, origin, contact phone, car team, pickup
 * site, two Long dates and an integer status.
 */
package com.peltenor.qiaodaotraffic.module.home.entity

data class Lost(val carTeam: String,
                val contactPhone: String,
                val createDate: Long,
                val lostFoundId: String,
                val origin: String,
                val pickDate: Long,
                val pickSite: String,
                val status: Int,
                val title: String)
