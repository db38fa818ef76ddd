package cn.eltevel.lianpin.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

/**
 * A generic class that can provide a resource backed by both the sqlite database and the network.
 * @param <ResultType>
 */
abstract class NetworkBoundResource<ResultType>
/**
 * Must be built on the main thread: the init block sets result.value and calls addSource, which
 * LiveData allows only there.
 */
@MainThread
constructor(private val appExecutors: AppExecutors) {

    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        result.value = Resource.loading(null)
        val dbSource = loadFromDb()
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData -> setValue(Resource.success(newData)) }
            }
        }
    }


    @WorkerThread
    protected open fun processResponse(response: ResultType?): ResultType? {
        return response
    }

    @WorkerThread
    protected abstract fun saveCallResult(item: ResultType?)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @MainThread
    protected abstract fun createCall(): LiveData<ApiResult<ResultType>>

    /**
     * Called when the fetch fails.
     */
    protected open fun onFetchFailed() {}

    /**
     * Returns a [LiveData] that represents the resource, backed by the
     * database.
     */
    fun asLiveData(): LiveData<Resource<ResultType>> {
        return result
    }

    @MainThread
    fun setValue(newValue: Resource<ResultType>) {
        // Equal values are dropped, so observers see no repeated emission.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // we re-attach dbSource as a new source,
        // it will dispatch its latest value quickly
        result.addSource(dbSource) { newData -> setValue(Resource.loading(newData)) }
        result.addSource(apiResponse) { response ->
            result.removeSource(dbSource)
            if (response?.code == 200) {
                // Saving runs on the disk executor. Success is posted to the main thread only
                // after saving finishes, and it carries the processed data that was saved rather
                // than a new database read.
                appExecutors.diskIO().execute {
                    val processed = processResponse(response.data)
                    saveCallResult(processed)
                    appExecutors.mainThread().execute {
                        setValue(Resource.success(response.message, processed))
                    }
                }
            } else {
                // Any code other than 200, or a null response, counts as a failure.
                onFetchFailed()
                result.addSource(dbSource) { newData -> setValue(Resource.error(response?.message, newData)) }
            }
        }
    }
}
