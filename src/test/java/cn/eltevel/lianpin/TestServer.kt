package cn.eltevel.lianpin

import server.ApiServer

/**
 * The server stand-in (stubs/server) for tests: one per class loader (Robolectric gives each SDK
 * configuration its own), on a free loopback port. [ensureStarted] points the app at it through the
 * system property `api.server`; call it before the code under test builds a server URL.
 */
object TestServer {
    /**
     * Port 0 lets the system pick a free port; lazy, so it starts once, on first use.
     */
    val server: ApiServer by lazy { ApiServer.start(0) }

    /**
     * Sets the property on every call so each test class sees it, even when the server already
     * runs.
     */
    fun ensureStarted(): ApiServer {
        System.setProperty("api.server", server.url())
        return server
    }
}

/** FileProvider caches each authority's roots statically, while each Robolectric test has new storage folders. */
fun forgetFileProviderRoots() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
