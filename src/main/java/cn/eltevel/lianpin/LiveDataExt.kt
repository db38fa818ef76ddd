package cn.eltevel.lianpin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * A LiveData that follows this one but passes a value on only when it differs from the last value
 * passed on (the first value always passes).
 */
fun <T> LiveData<T>.getDistinct(): LiveData<T> {
    val distinct = MediatorLiveData<T>()
    // Without this flag, a first null value would equal the initial last and be dropped.
    var initialized = false
    var last: T? = null
    distinct.addSource(this) { value ->
        if (!initialized || value != last) {
            initialized = true
            last = value
            distinct.value = value
        }
    }
    return distinct
}
