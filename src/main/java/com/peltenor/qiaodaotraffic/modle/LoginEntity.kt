/*
 * Holds a token string together with a UserInfo value.
 */
package com.peltenor.qiaodaotraffic.modle

data class LoginEntity(
    val token: String,
    val userInfo: UserInfo
)
