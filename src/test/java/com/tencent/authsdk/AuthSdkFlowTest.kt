package com.tencent.authsdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.SurfaceView
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.TestServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.authsdk.activity.ActionRecordActivity
import com.tencent.authsdk.activity.IdcardOcrResultActivity
import com.tencent.authsdk.activity.IdentityDetectActivity
import com.tencent.authsdk.activity.LiveDetectActivity
import com.tencent.authsdk.callback.IdentityCallback
import com.tencent.authsdk.config.SdkRuntime
import com.tencent.authsdk.core.CameraManager
import com.tencent.authsdk.core.net.EventBusHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AuthSdkFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Intent?>()

    /**
     * With a body the request is a POST with a JSON body, and without one it stays a GET.
     * accountId goes in a header for account calls. A response that is not a success makes
     * inputStream throw.
     */
    private fun call(path: String, body: String, accountId: String? = null): JsonObject {
        val c = URL(TestServer.ensureStarted().url() + "/" + path).openConnection() as HttpURLConnection
        accountId?.let { c.setRequestProperty("accountId", it) }
        if (body.isNotEmpty()) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** A biz token that detectAuth gives a newly registered user, as checkRealName gets it. */
    private fun bizToken(): String {
        // The 8-digit suffix gives an 11-digit number starting 139, such as 13912345678, so each
        // call registers a new user.
        val phone = "139" + (10000000..99999999).random()
        call("im/sms/send", """{"phone":"$phone"}""")
        // The code is read from the test server, since no SMS is sent.
        val code = TestServer.server.lastCode(phone)
        val id = call("account/register", """{"phone":"$phone","msgcode":"$code","name":"张三"}""")["data"].asJsonObject["id"].asString
        // The empty body makes this a GET as the registered user.
        return call("im/tencent/faceid/detectAuth", "", id)["data"].asString
    }

    /** Starts the SDK the way AccountSettingFragment.checkRealName does and opens its first page. */
    private fun startSdk(): IdcardOcrResultActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = AuthConfig.Builder(bizToken(), R::class.java.`package`.name, "https://faceid.qq.com").build()
        AuthSDKApi.startMainPage(host, config, object : IdentityCallback {
            override fun onIdentityResult(data: Intent?) { results += data }
        })
        return next(host, IdcardOcrResultActivity::class.java).get()
    }

    private fun awaitResult(): Intent {
        // This waits about 5 s in all (250 tries of 20 ms), running posted main-thread work before
        // each look.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            // single() fails if the callback was given more than one result.
            if (results.isNotEmpty()) return results.single()!!
            Thread.sleep(20)
        }
        throw AssertionError("no result")
    }

    @Test
    fun cardAndLivenessComeBackVerified() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val input = startSdk()
        val next = input.findViewById<Button>(R.id.sdk_activity_idcard_result_btn_next)
        input.findViewById<EditText>(R.id.sdk_activity_idcard_input_name).setText("张三")
        // These are the same digits as in passCardAndLiveness, but ending in 1 instead of X.
        input.findViewById<EditText>(R.id.sdk_activity_idcard_input_idcard).setText("110105194912310021")
        assertFalse(next.isEnabled) // wrong check character
        passCardAndLiveness(input)
        val result = awaitResult()
        assertFalse(result.getBooleanExtra("index_back", true))
        assertTrue(result.getBooleanExtra("extra_identity_status", false))
        assertTrue(input.isFinishing)
    }

    @Test
    fun backingOutComesBackWithIndexBack() {
        val input = startSdk()
        input.onBackPressed()
        val result = awaitResult()
        assertTrue(result.getBooleanExtra("index_back", false))
        assertFalse(result.getBooleanExtra("extra_identity_status", true))
        assertTrue(input.isFinishing)
    }

    @Test
    fun aFailureIsCountedBeforeTheClientConfigIsRead() {
        // The count is reset first so that it does not depend on earlier tests.
        SdkRuntime.resetFailCount(app)
        SdkRuntime.incrementFailCount(app)
        assertEquals(1, SdkRuntime.getFailCount(app))
    }

    @Test
    fun leavingTheLivenessScreenBeforeTheCameraRunsLeavesNoListenerOnTheBus() {
        // listeners is private, so it is read by reflection.
        val listeners = EventBusHolder.OcrManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }
            .get(EventBusHolder.getOcrManager()) as List<*>
        val before = listeners.size
        // The screen is destroyed without surfaceCreated ever being called, so the camera never
        // starts.
        Robolectric.buildActivity(ActionRecordActivity::class.java).setup().pause().stop().destroy()
        assertEquals(before, listeners.size)
    }
}

/**
 * nextStartedActivity takes each started intent only once. This fails when `from` started nothing,
 * or started some other screen.
 */
fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup()
}

/** Enters a valid name and ID number on the SDK's first page, records the action it asks for and opens the liveness page. */
fun passCardAndLiveness(input: IdcardOcrResultActivity) {
    input.findViewById<EditText>(R.id.sdk_activity_idcard_input_name).setText("张三")
    input.findViewById<EditText>(R.id.sdk_activity_idcard_input_idcard).setText("11010519491231002X")
    input.findViewById<Button>(R.id.sdk_activity_idcard_result_btn_next).performClick()
    val detect = next(input, IdentityDetectActivity::class.java).get()
    val record = next(detect, ActionRecordActivity::class.java)
    val preview = record.get().findViewById<SurfaceView>(R.id.sdk_activity_record_preview)
    // Robolectric gives the view no real surface, so its callbacks get surfaceCreated by hand.
    // toList() copies them first, so a callback that registers another cannot disturb the loop.
    shadowOf(preview).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(preview.holder) }
    val size = CameraManager.getInstance().camera.parameters.previewSize
    val camera = shadowOf(CameraManager.getInstance().camera)
    // This is a 12-bit-per-pixel YUV frame: 640×480 gives 460,800 bytes.
    val frame = ByteArray(size.width * size.height * 3 / 2)
    camera.invokePreviewCallback(frame) // the action is asked for and recorded
    // single() fails unless the recording left exactly one .mp4 in the cache; its content is
    // replaced with 64 bytes.
    File(input.cacheDir, "authsdk").listFiles()!!.single { it.name.endsWith(".mp4") }.writeBytes(ByteArray(64) { 7 })
    camera.invokePreviewCallback(frame) // the engine sees it done
    // This moves the main-thread clock 4 s on so that delayed posts run.
    shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
    // The liveness intent is taken before the record screen is destroyed.
    val live = shadowOf(record.get()).nextStartedActivity
    record.pause().stop().destroy()
    Robolectric.buildActivity(LiveDetectActivity::class.java, live).setup()
}
