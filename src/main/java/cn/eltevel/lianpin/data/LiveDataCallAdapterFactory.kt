package cn.eltevel.lianpin.data

import androidx.lifecycle.LiveData
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Retrofit call adapter for methods returning `LiveData<ApiResult<T>>`: the call is enqueued when
 * the LiveData first becomes active, and its result posted once. A failed call (HTTP error or I/O
 * failure) posts an ApiResult with a non-200 code and the error message.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit ask the next factory for other return types.
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }
        // The ApiResult<T> type is what the converter reads, so a raw ApiResult is rejected.
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        require(getRawType(observableType) == ApiResult::class.java && observableType is ParameterizedType) {
            "LiveData must hold ApiResult<T>"
        }
        // R is erased at run time; responseType carries the real T for the converter.
        return LiveDataCallAdapter<Any>(observableType)
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type) :
            CallAdapter<ApiResult<R>, LiveData<ApiResult<R>>> {
        override fun responseType(): Type = responseType

        override fun adapt(call: Call<ApiResult<R>>): LiveData<ApiResult<R>> = object : LiveData<ApiResult<R>>() {
            // Stops a second enqueue when the LiveData goes inactive and then active again, since
            // a Call can be enqueued only once.
            private val started = AtomicBoolean(false)

            override fun onActive() {
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<ApiResult<R>> {
                        override fun onResponse(call: Call<ApiResult<R>>, response: Response<ApiResult<R>>) {
                            // When there is no parsed body, an error reply keeps its HTTP code and
                            // a 2xx reply gets -1.
                            postValue(response.body() ?: ApiResult(
                                    if (response.isSuccessful) -1 else response.code(), errorMessage(response), null))
                        }

                        override fun onFailure(call: Call<ApiResult<R>>, t: Throwable) {
                            postValue(ApiResult(-1, t.message, null))
                        }
                    })
                }
            }
        }

        /** The message of an error reply in the ApiResult shape, else its text, else the HTTP status text. */
        private fun errorMessage(response: Response<*>): String? {
            // string() consumes the error body, so it is read only once, here.
            val text = response.errorBody()?.string()
            if (text.isNullOrEmpty()) return response.message()
            return try {
                Gson().fromJson(text, ApiResult::class.java)?.message ?: text
            } catch (e: Exception) {
                text
            }
        }
    }
}
