package cn.eltevel.lianpin.data

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * The database-only counterpart of [NetworkBoundResource]: loading first, then a success for each
 * value the database emits. Must be built on the main thread.
 */
abstract class DbBoundResource<ResultType>
@MainThread
constructor(@Suppress("unused") private val appExecutors: AppExecutors) {

    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        // Set rather than posted; the main-thread rule makes it immediate, so observers see
        // loading before any data.
        result.value = Resource.loading(null)
        // every value, equal or not: a caller that saves an object it changed in place (the settings
        // screens) is shown the save; the getDistinct* queries skip unchanged rows where wanted
        result.addSource(loadFromDb()) { newData -> result.value = Resource.success(newData) }
    }

    /**
     * Called from the base init block, before a subclass's own properties are initialized, so it
     * must not rely on them.
     */
    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    fun asLiveData(): LiveData<Resource<ResultType>> = result
}
