/*
 * Pairs an address string with a position string, both read-only and non-null.
 */
package cn.eltevel.lianpin.data.vo

data class LocationInfo(
    val address: String,
    val position: String
)
