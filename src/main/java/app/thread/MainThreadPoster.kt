/*
 * Queues runnables on the main thread's looper through one shared Handler, so work posted from any
 * thread runs on the main thread. A queued runnable can be cancelled until it starts.
 */
package app.thread

import android.os.Handler
import android.os.Looper
import android.os.Message

object MainThreadPoster {
    val instance: MainThreadPoster get() = this
    private val handler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun postDelayed(delayMills: Long, runnable: Runnable) {
        handler.postDelayed(runnable, delayMills)
    }

    fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    fun postAtFront(runnable: Runnable) {
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, runnable))
    }
}
