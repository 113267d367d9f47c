/*
 * Holds a mutable province, district and city with value-based equality.
 */
package com.vallero.tiancheng_utils.utils

data class AddressEntity(var province: String, var district: String, var city: String)
