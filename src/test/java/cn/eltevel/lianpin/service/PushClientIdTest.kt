package cn.eltevel.lianpin.service

import android.os.Looper
import cn.eltevel.lianpin.TestServer
import cn.eltevel.lianpin.data.AppExecutors
import cn.eltevel.lianpin.data.Status
import cn.eltevel.lianpin.data.await
import cn.eltevel.lianpin.data.repository.AccountRepository
import cn.eltevel.lianpin.data.vo.PhoneDTO
import cn.eltevel.lianpin.data.vo.UserRegisterDTO
import cn.eltevel.lianpin.di.AppModule
import cn.eltevel.lianpin.feature.MainActivity
import cn.eltevel.lianpin.util.PreferenceHelper
import com.igexin.push.core.PushConstants
import dagger.Lazy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushClientIdTest {

    /** The system runs at once each intent service that push asks for. */
    private fun runPushServices() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .filter { it.component?.className == PushIntentService::class.java.name }
        .forEach { Robolectric.buildService(PushIntentService::class.java, it).create().startCommand(0, 1) }

    @Test
    fun theClientIdIsRegisteredForTheAccountThatSignsUpAfterTheStart() {
        val server = TestServer.ensureStarted()
        // The services queued at start run before any account exists.
        runPushServices() // the app started with nobody signed in
        val module = AppModule()
        val accounts = AccountRepository(Lazy { module.provideApiService(module.providesRequestInterceptor()) },
            Lazy { module.provideDb().accountDao() }, Lazy { module.provideDb().accountExtDao() }, AppExecutors())
        // Eight digits from nanoTime, zero-padded: a remainder of 12345 gives "13800012345".
        val phone = "138" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        accounts.sendSmsCode2Phone(PhoneDTO(phone)).await { it?.status != Status.LOADING }
        val id = accounts.signUpUser(UserRegisterDTO("110101199001010011", "Push", server.lastCode(phone), phone))
            .await { it?.status != Status.LOADING }!!.data!!.id
        // the sign-up ends on home, in the same run of the app
        var hasShownGuideView by PreferenceHelper("hasShownGuideView", false)
        hasShownGuideView = true
        Robolectric.buildActivity(MainActivity::class.java).setup()
        runPushServices()
        @Suppress("UNCHECKED_CAST")
        val recorded = server.javaClass.getDeclaredField("clientIds").apply { isAccessible = true }.get(server) as Map<String, String>
        // Registration happens off the main thread, so this polls for up to 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (recorded[id] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The recorded value carries the "android:" prefix before the client id.
        assertEquals("android:" + PushConstants.clientId, recorded[id])
    }
}
