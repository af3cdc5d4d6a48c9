/*
 * Wraps an Android Handler built on a given or current Looper. The Handler holds its message
 * callback only through a WeakReference. Runnables sent through postAtTime and postDelayed are
 * recorded in a lock-guarded RunnableNode list, and a later removeCallbacks(r) finds the
 * WeakRunnable for r there. The Block variants wrap each lambda in a fresh private Runnable and do
 * not record it, so removeCallbacks cannot find them. Message and query calls pass straight to the
 * Handler.
 */
package app.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.concurrent.locks.ReentrantLock

/**
 * Each posted Runnable reaches the Handler queue wrapped in a WeakRunnable, and the list holds the
 * original only through a WeakReference; posted blocks are queued directly.
 */
class SafeHandler(
  val callback: Handler.Callback? = null,
  looper: Looper = Looper.myLooper()!!
) {

  /**
   * This one lock is shared by every node, so all list changes, from any thread, are serialized.
   */
  private val lock = ReentrantLock()
  // Head of the list of posted runnables; each one is held only weakly
  private val runnableList = RunnableNode(lock, NoOpRunnable.EMPTY)

  /**
   * With no callback, no reference is passed, and WeakCallbackHandler.handleMessage then drops
   * every message.
   */
  private val handler: WeakCallbackHandler = when (callback) {
    null -> WeakCallbackHandler(looper = looper)
    else -> WeakCallbackHandler(WeakReference(callback), looper)
  }

  /**
   * The head node needs some runnable, and this one does nothing; the removal search starts at the
   * head's prev, so the head is never matched.
   */
  private class NoOpRunnable : Runnable {
    override fun run() {
    }

    companion object {
      val EMPTY = NoOpRunnable()
    }
  }

  /**
   * The WeakRunnable returned here is the object the Handler queues, so later removals must pass
   * this same object.
   */
  private fun enqueue(r: Runnable): WeakRunnable {
    Objects.requireNonNull(r, "Runnable can't be null")
    val runnableNode = RunnableNode(lock, r)
    runnableList.insertBefore(runnableNode)
    return runnableNode.weakRunnable
  }

  fun hasMessages(what: Int): Boolean = handler.hasMessages(what)

  fun hasMessages(what: Int, `object`: Any): Boolean = handler.hasMessages(what, `object`)

  /**
   * The wrapper is new on every call and is kept nowhere, so only removeCallbacksAndMessages(null)
   * can take it back off the queue.
   */
  fun postBlock(runnable: () -> Unit): Boolean {
    return handler.post(PostRunnable(runnable))
  }

  private class PostRunnable(private val block: () -> Unit) : Runnable {
    override fun run() = block()
  }

  fun postAtFrontBlock(r: () -> Unit): Boolean {
    return handler.postAtFrontOfQueue(FrontRunnable(r))
  }

  private class FrontRunnable(private val block: () -> Unit) : Runnable {
    override fun run() = block()
  }

  fun postAtTimeBlock(uptimeMillis: Long, runnable: () -> Unit): Boolean {
    return handler.postAtTime(TimedRunnable(runnable), uptimeMillis)
  }

  private class TimedRunnable(private val block: () -> Unit) : Runnable {
    override fun run() = block()
  }

  /**
   * The token is passed only to the Handler, so removeCallbacksAndMessages(token) removes the
   * queued WeakRunnable but leaves its node linked in the list.
   */
  fun postAtTime(r: Runnable, token: Any, uptimeMillis: Long): Boolean {
    return handler.postAtTime(enqueue(r), token, uptimeMillis)
  }

  fun postDelayed(delayMillis: Long, r: Runnable): Boolean {
    return handler.postDelayed(enqueue(r), delayMillis)
  }

  fun postDelayedBlock(delayMillis: Long, runnable: () -> Unit): Boolean {
    return handler.postDelayed(DelayedRunnable(runnable), delayMillis)
  }

  private class DelayedRunnable(private val block: () -> Unit) : Runnable {
    override fun run() = block()
  }

  /**
   * Each call removes one posting. If r was posted twice, one call takes off the newer
   * WeakRunnable and the older one still runs. If r is not in the list, nothing happens.
   */
  fun removeCallbacks(r: Runnable) {
    runnableList.removeRunnable(r)?.let(handler::removeCallbacks)
  }

  /**
   * The Handler removes the WeakRunnable only when it was queued with this token.
   */
  fun removeCallbacks(r: Runnable, token: Any) {
    runnableList.removeRunnable(r)?.let { handler.removeCallbacks(it, token) }
  }

  fun removeCallbacksAndMessages(token: Any) {
    handler.removeCallbacksAndMessages(token)
  }

  fun removeMessages(what: Int) {
    handler.removeMessages(what)
  }

  fun removeMessages(what: Int, `object`: Any) {
    handler.removeMessages(what, `object`)
  }

  fun sendEmptyMessage(what: Int): Boolean = handler.sendEmptyMessage(what)

  fun sendEmptyMessageAtTime(what: Int, uptimeMillis: Long): Boolean =
    handler.sendEmptyMessageAtTime(what, uptimeMillis)

  fun sendEmptyMessageDelayed(what: Int, delayMillis: Long) = handler.sendEmptyMessageDelayed(what, delayMillis)

  fun sendMessage(msg: Message) = handler.sendMessage(msg)

  fun sendMessageAtFrontOfQueue(msg: Message) = handler.sendMessageAtFrontOfQueue(msg)

  fun sendMessageAtTime(msg: Message, uptimeMillis: Long) = handler.sendMessageAtTime(msg, uptimeMillis)

  fun sendMessageDelayed(msg: Message, delayMillis: Long) = handler.sendMessageDelayed(msg, delayMillis)
}
