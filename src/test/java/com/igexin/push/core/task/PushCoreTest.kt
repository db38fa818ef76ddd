package com.igexin.push.core.task

import cn.eltevel.lianpin.service.PushIntentService
import com.igexin.push.core.PushConstants
import com.igexin.push.util.PushUtils
import com.igexin.sdk.PushManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushCoreTest {

    private val manager = TaskManager.getInstance()

    /** Push starts as home starts it. */
    @Before
    fun startPush() = PushManager.getInstance().initialize(RuntimeEnvironment.getApplication(), PushIntentService::class.java)

    @Test
    fun pushStartRunsInitFirstThenEveryTask() {
        // The store keeps insertion order here, so its first three keys show the init task's
        // fields were written before any other task ran.
        assertEquals(listOf(2, 1, 20), manager.store.keys.take(3))
        // This is an exact set of 24 keys, so any task that writes a new key or stops writing one
        // fails this check.
        assertEquals(setOf(2, 1, 20, 11, 16, 17, 18, 6, 32, 12, 15, 8, 13, 48, 47, 46, 19, 30, 31, 23, 22, 40, 21, 49),
            manager.store.keys)
        assertTrue(manager.initFinished)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(PushIntentService::class.java.name, started.component!!.className)
        // encrypted fields are stored as cipher text and read back to their values
        assertTrue(manager.store[20] is ByteArray)
        assertEquals(PushConstants.clientId, manager.readString(20))
        assertEquals("ANDROID", manager.readString(1))
        assertEquals(PushIntentService::class.java.name, manager.readString(30))
        assertEquals(PushUtils.getLocalId(), manager.readString(31))
    }

    @Test
    fun localCheckFetchesAnIdWhenMissingOrTooShort() {
        val kept = PushUtils.getLocalId()
        val task = LocalCheckTask(manager).apply { store = manager.store }
        // The id is long enough, so a run with it in place must leave it as it was.
        task.execute()
        assertEquals(kept, PushUtils.getLocalId())
        // "abcde" has exactly 5 characters, and the check wants more than 5, so it counts as too
        // short; null counts as missing.
        for (stored in listOf("abcde", null)) {
            PushUtils.getPrefs().edit().putString("localId", stored).commit()
            task.execute()
            assertTrue(PushUtils.getLocalId()!!.length > 5)
            // A new id was fetched, not the one stored before.
            assertNotEquals(kept, PushUtils.getLocalId())
        }
    }
}
