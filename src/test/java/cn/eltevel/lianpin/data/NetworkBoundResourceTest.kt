package cn.eltevel.lianpin.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * How NetworkBoundResource turns database and network answers into Resource values.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkBoundResourceTest {
    @Test
    fun dropsEqualValues() {
        val db = MutableLiveData<String>()
        val resource = object : NetworkBoundResource<String>(AppExecutors()) {
            override fun saveCallResult(item: String?) {}
            // Never fetches, so every value comes from db.
            override fun shouldFetch(data: String?) = false
            override fun loadFromDb(): LiveData<String> = db
            override fun createCall(): LiveData<ApiResult<String>> = throw AssertionError("no fetch")
        }.asLiveData()
        val seen = mutableListOf<Resource<String>>()
        resource.observeForever { seen.add(it) }
        // Two distinct values sent twice each.
        listOf("a", "a", "b", "b").forEach { db.value = it }
        shadowOf(Looper.getMainLooper()).idle()
        // Loading comes first, then one success per distinct value.
        assertEquals(listOf(Resource.loading(null), Resource.success("a"), Resource.success("b")), seen)
    }

    @Test
    fun successCarriesTheProcessedDataThatWasSaved() {
        var saved: String? = null
        val resource = object : NetworkBoundResource<String>(AppExecutors()) {
            // "a" becomes "a!", so what is saved and emitted shows the processing.
            override fun processResponse(response: String?) = "$response!"
            override fun saveCallResult(item: String?) { saved = item }
            override fun shouldFetch(data: String?) = true
            override fun loadFromDb(): LiveData<String> = AbsentLiveData.create()
            override fun createCall(): LiveData<ApiResult<String>> = MutableLiveData(ApiResult(200, "ok", "a"))
        }.asLiveData()
        resource.observeForever {}
        // At most 2000 rounds of 5 ms, about 10 seconds; idles only while still loading.
        repeat(2000) { if (resource.value!!.status == Status.LOADING) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) } }
        // The saved item and the emitted data are both the processed value; the message comes from
        // the ApiResult.
        assertEquals(listOf<Any?>("a!", Resource.success("ok", "a!")), listOf(saved, resource.value))
    }
}
