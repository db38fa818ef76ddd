/*
 * Pairs a nullable account id with a numeric timestamp for a query.
 */
package cn.eltevel.lianpin.data.vo

data class RemoteQuery(
        var accountId: String?,
        var timestamp: Long
)
