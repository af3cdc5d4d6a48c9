/*
 * Wraps another call factory so each call it creates notifies a shared interceptor list and reads
 * or writes ObjectCache. Both execute and enqueue first notify interceptors with no response, may
 * serve a cached body when loadStrategy() is 0, then run the delegate, store its body and notify
 * interceptors again with the response. ChainImpl walks the interceptors in list order for one
 * notification.
 */
package network.call

import app.cache.ObjectCache
import app.executor.PriorityExecutor
import app.thread.MainThreadPoster
import com.mitalia.classx.network.restful.ClassXRequest
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * callFactory的包装,用于拦截方法
 *
 */
class InterceptingCallFactory constructor(
    private val callFactory: Call.CallFactory,
    private val interceptors: List<Interceptor2>
) {

    fun newCall(request: ClassXRequest): Call<*> {
        val call = callFactory.create(request)
        return CachingCall(call, request)
    }

    inner class CachingCall<T>(
        private val delegate: Call<T>,
        private val request: ClassXRequest
    ) : Call<T> {
        /**
         * 通知所有的管理类
         */
        private fun notifyInterceptors(request: ClassXRequest, response: Response2<T>?) {
            // An empty list runs nothing; this guard also keeps proceed from indexing into an
            // empty list.
            if (interceptors.size <= 0) return
            ChainImpl(request, response).proceed()
        }

        /**
         * 获取缓存的response
         */
        private fun getCachedResponse(): Response2<T> {
            val key = request.cacheKey()
            val o = ObjectCache.get<Any>(key)
            val intermediate = Response2<T>()
            // The cast to T is unchecked, so no type check happens here; callers treat a null body
            // as a cache miss.
            intermediate.body = o as T
            // Code 304 makes isSuccessful true for cached responses.
            intermediate.code = Response2.CODE_NOT_MODIFIED
            intermediate.message = "缓存获取成功"
            return intermediate
        }


        private fun saveToCache(response: Response2<T>) {
            // Stores only when request.shouldCache() is true and there is a body, and the write runs on
            // PriorityExecutor.
            if (request.shouldCache() && response.body != null) {
                PriorityExecutor
                    .execute(runnable = Runnable {
                        ObjectCache.put(
                            request.cacheKey(),
                            response.body,
                            System.currentTimeMillis()
                        )
                    })
            }
        }

        override fun enqueue(callback: Callback2<T>) {
            // The response is null here, so interceptors see isBeforeResponse() as true before the
            // request runs.
            notifyInterceptors(request, null)
            // It is set just before the network result is forwarded, so a cached post still
            // waiting on the main thread skips delivery once network data has been handed on.
            val networkDelivered = AtomicBoolean(false)
            // When request.loadStrategy() is 0, a cached body is posted ahead of queued main-thread work. The
            // network request still runs, so onSuccess can be called twice.
            if (request.loadStrategy() == 0) {
                PriorityExecutor.execute(runnable = Runnable {
                    val cached: Response2<T> = getCachedResponse()
                    if (cached.body == null) return@Runnable
                    MainThreadPoster.postAtFront(
                        Runnable { if (!networkDelivered.get()) callback.onSuccess(cached) } )
                })
            }
            delegate.enqueue(object : Callback2<T> {
                // Failures reach the caller without a second interceptor notification or a cache
                // write.
                override fun onFailed(throwable: Throwable) {
                    callback.onFailed(throwable)
                }

                override fun onSuccess(response: Response2<T>) {
                    // Interceptors see the response before the cache write is scheduled and before
                    // the caller's callback runs.
                    notifyInterceptors(request, response)
                    saveToCache(response)
                    networkDelivered.set(true)
                    callback.onSuccess(response)
                }
            })
        }

        @Throws(IOException::class)
        override fun execute(): Response2<T> {
            notifyInterceptors(request, null)
            if (request.loadStrategy() == 0) {
                val cached = getCachedResponse()
                // A cache hit returns without touching the network, so interceptors get only the
                // pre-request notification for this call.
                if (cached.body != null) return cached
            }
            val response = delegate.execute()
            saveToCache(response)
            notifyInterceptors(request, response)
            return response
        }

        inner class ChainImpl constructor(
            private val request: ClassXRequest,
            private val response: Response2<T>?
        ) : Interceptor2.Chain {
            var index: Int = 0

            override fun isBeforeResponse() = response == null

            override fun getResponse() = response

            override fun request() = request

            fun proceed() {
                // Each notification builds a new ChainImpl, so index starts at 0. Because index is
                // bumped before the size check, with three interceptors that all return false the
                // calls go to 0, 1 and 2, and index 3 ends the recursion. A true result stops the
                // walk at once.
                if (!interceptors[index++].intercept(this) && index < interceptors.size) {
                    proceed()
                }
            }
        }
    }
}
