package cn.eltevel.lianpin.data

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Executor pools of the app: diskIO is a single thread, so database writes run in the order they
 * are posted; networkIO is a small pool; mainThread posts to the main looper.
 */
@Singleton
class AppExecutors @Inject constructor() {
    private val diskIO: Executor = Executors.newSingleThreadExecutor()
    /**
     * At most three network tasks run at once; further tasks wait in the pool's queue.
     */
    private val networkIO: Executor = Executors.newFixedThreadPool(3)
    private val mainThread: Executor = MainThreadExecutor()

    fun diskIO(): Executor = diskIO

    fun networkIO(): Executor = networkIO

    fun mainThread(): Executor = mainThread

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // Always runs later on the main looper, even when called from the main thread.
            mainThreadHandler.post(command)
        }
    }
}
