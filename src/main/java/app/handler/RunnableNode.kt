/*
 * Keeps posted runnables in a doubly linked list whose head is a sentinel node, and all nodes
 * share one lock. insertBefore on the head links each new node just behind it, so walking prev
 * from the head visits the newest nodes first. removeRunnable uses that walk to find a runnable,
 * and it also unlinks nodes whose runnable has been collected.
 */
package app.handler

import java.lang.ref.WeakReference
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock

internal class RunnableNode(var lock: Lock, r: Runnable) {
  var prev: RunnableNode? = null
  var next: RunnableNode? = null

  val runnableRef = WeakReference(r)
  val weakRunnable = WeakRunnable(runnableRef, WeakReference(this))

  /**
   * Links candidate between this node and its old prev. For example, with head←A, inserting B
   * gives head←B←A, so B is found first.
   */
  fun insertBefore(candidate: RunnableNode) {
    lock.withLock {
      prev?.let { it.next = candidate }
      candidate.prev = prev
      prev = candidate
      candidate.next = this
    }
  }

  /**
   * Unlinking an already unlinked node does nothing, and the same WeakRunnable is returned every
   * time.
   */
  fun remove(): WeakRunnable {
    lock.withLock {
      next?.let {
        it.prev = prev
      }
      prev?.let {
        it.next = next
      }
      next = null
      prev = null
    }
    return weakRunnable
  }

  /**
   * Only the newest node holding r is unlinked, and null means no live node matched.
   */
  fun removeRunnable(r: Runnable): WeakRunnable? {
    return lock.withLock {
      var candidate = prev
      while (candidate != null) {
        val originalRunnable = candidate.runnableRef.get()
        if (originalRunnable == null) {
          // The runnable has been GC'd so remove it and skip to the previous one in the list
          val p = candidate.prev
          // candidate.remove() takes the same lock while it is already held, so the lock must be
          // reentrant, as the ReentrantLock in SafeHandler is.
          candidate.remove()
          candidate = p
        } else if (originalRunnable === r) {
          return@withLock candidate.remove()
        } else {
          candidate = candidate.prev
        }
      }
      return@withLock null
    }
  }
}
