package cn.eltevel.lianpin.data

import androidx.lifecycle.LiveData

/**
 * A LiveData that holds null: the database source of a resource that has nothing stored.
 */
class AbsentLiveData<T> private constructor() : LiveData<T>() {
    init {
        // Posted rather than set, so construction works on any thread.
        postValue(null)
    }

    companion object {
        fun <T> create(): LiveData<T> = AbsentLiveData()
    }
}
