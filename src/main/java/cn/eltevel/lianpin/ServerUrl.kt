package cn.eltevel.lianpin

/**
 * A server URL that the code names, pointed at the server of the system property `api.server` when
 * it is set (the server stand-in, in tests and in the start run): scheme and host are replaced, the
 * path stays. Without the property the URL stays as named.
 */
fun serverUrl(url: String): String {
    val server = System.getProperty("api.server") ?: return url
    val rest = url.substringAfter("://")
    val path = rest.indexOf('/').let { if (it < 0) "/" else rest.substring(it) }
    return server.trimEnd('/') + path
}
