package cn.eltevel.lianpin.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkBoundResourceTest {
    @Test
    fun dropsEqualValues() {
        val db = MutableLiveData<String>()
        val resource = object : NetworkBoundResource<String>(AppExecutors()) {
            override fun saveCallResult(item: String?) {}
            override fun shouldFetch(data: String?) = false
            override fun loadFromDb(): LiveData<String> = db
            override fun createCall(): LiveData<ApiResult<String>> = throw AssertionError("no fetch")
        }.asLiveData()
        val seen = mutableListOf<Resource<String>>()
        resource.observeForever { seen.add(it) }
        listOf("a", "a", "b", "b").forEach { db.value = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Resource.loading(null), Resource.success("a"), Resource.success("b")), seen)
    }
}
