package cn.eltevel.lianpin.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** Observes until a value satisfying [done] arrives (main looper idled meanwhile) and returns it. */
fun <T> LiveData<T>.await(done: (T?) -> Boolean = { true }): T? {
    val seen = mutableListOf<T?>()
    val observer = Observer<T> { seen.add(it) }
    observeForever(observer)
    // Gives up after 10 seconds.
    val end = System.currentTimeMillis() + 10_000
    // Idling the main looper delivers posted values; the sleep lets background executors run.
    while (seen.none(done) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    // Removed so this observer stops collecting before a later await on the same LiveData.
    removeObserver(observer)
    // Returns the first matching value, not the latest; indexOfFirst gives -1 when none matched,
    // which throws.
    return seen.getOrElse(seen.indexOfFirst(done)) { throw AssertionError("no value came; seen $seen") }
}

/** Runs [block] off the main thread (Room refuses database work on it) and waits for it. */
fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

/** The first answer of a repository call that is no longer loading. */
fun <T> LiveData<Resource<T>>.result() = await { it?.status != Status.LOADING }!!
