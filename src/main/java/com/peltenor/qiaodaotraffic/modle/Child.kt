/*
 * Holds one second-level auth entry whose equality and hashing use only authId, ignoring icon,
 * name, url and sort.
 */
package com.peltenor.qiaodaotraffic.modle

/**
 * Used 二级
 */
data class Child(
    var authId: String,
    var authIcon: String,
    var authName: String,
    var authUrl: String,
    var sort: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        return other is Child && authId == other.authId
    }

    /**
     * Hashes authId alone so equal entries land in the same hash bucket.
     */
    override fun hashCode(): Int {
        return authId.hashCode()
    }
}
