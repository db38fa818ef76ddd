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
        result.value = Resource.loading(null)
        result.addSource(loadFromDb()) { newData -> setValue(Resource.success(newData)) }
    }

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    fun asLiveData(): LiveData<Resource<ResultType>> = result

    @MainThread
    private fun setValue(newValue: Resource<ResultType>) {
        if (result.value != newValue) {
            result.value = newValue
        }
    }
}
