package cn.eltevel.lianpin

import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyStore

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun theRealAppStarts() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        // App.instance must be the very object Robolectric created.
        assertSame(app, App.instance)
        // onCreate ran to its end: the wallet key pair is in the key store
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        assertTrue(keyStore.aliases().hasMoreElements())
    }
}
