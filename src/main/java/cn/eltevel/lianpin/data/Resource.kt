package cn.eltevel.lianpin.data

/**
 * A value together with its loading status; a data class, so equal resources compare equal.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    /**
     * Equality covers status, data and message: for example, two loading(null) resources are
     * equal.
     */
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> success(msg: String?, data: T?): Resource<T> = Resource(Status.SUCCESS, data, msg)

        fun <T> error(msg: String?, data: T?): Resource<T> = Resource(Status.ERROR, data, msg)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
