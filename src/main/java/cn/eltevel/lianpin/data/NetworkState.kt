/*
 * Represents request progress as shared LOADED and LOADING instances, or a new error state holding
 * a message.
 */
package cn.eltevel.lianpin.data

data class NetworkState private constructor(val status: Status, val msg: String? = null) {

    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.LOADING)
        fun error(msg: String?) = NetworkState(Status.ERROR, msg)
    }
}
