/*
 * Holds the string keys for user info, nickname and token.
 */
package com.peltenor.qiaodaotraffic

object JSConstant {

    const val USER_INFO = "user_info"
    const val NICK_NAME = "nickname"
    const val TOKEN = "token"
}
