/*
 * Holds a login result: a token string paired with the user's details.
 */
package com.peltenor.qiaodaotraffic.modle

data class UserEntity (
    val token: String,
    val userInfo: UserInfo
)
