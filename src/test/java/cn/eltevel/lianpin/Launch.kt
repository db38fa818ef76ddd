package cn.eltevel.lianpin

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README; its name does not end in Test, so the test run skips it): starts the
 * server stand-in, opens the app's launcher activity under Robolectric, follows the activities it
 * hands on to, and prints the texts of the visible TextViews of the screen it comes to.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun start() {
        println("Server stand-in at " + TestServer.ensureStarted().url())
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        while (true) {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            // Advances the looper by 40 steps of 100 ms, about 4 s in all. The short sleeps let
            // background threads post back in time.
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            // Moves on only when the activity started another one and finished itself; otherwise
            // this is the screen to print.
            intent = shadowOf(activity).nextStartedActivity?.takeIf { activity.isFinishing } ?: break
        }
        println("Screen: " + activity.javaClass.name)
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views are skipped together with their children.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
