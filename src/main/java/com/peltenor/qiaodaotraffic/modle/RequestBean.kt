/*
 * A generic response wrapper holding nullable data, a status code and a message.
 */
package com.peltenor.qiaodaotraffic.modle

data class RequestBean<T>(val data: T?, val code: Int, val msg: String) {
    /**
     * Only code 200 counts as success.
     */
    val isSuccess: Boolean
        get() = code == 200
}
