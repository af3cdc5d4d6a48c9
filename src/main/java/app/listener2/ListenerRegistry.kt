/*
 * Keeps weakly referenced listeners and hands each event to the subclass's onNotify. Delivery is
 * either immediate on the calling thread or posted to the main looper. Adding, removing, clearing
 * and the notify methods all lock the registry, so a snapshot of the list is never taken while the
 * list changes. Each pass first copies the live references and then delivers to that copy.
 */
package app.listener2

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

abstract class ListenerRegistry<T, P, M>: ListenerSet<T> {
  /**
   * Weak references let a listener be collected without removal; cleared entries are skipped when
   * notifying but stay in this list.
   */
  private val listeners: MutableList<WeakReference<T>> = mutableListOf<WeakReference<T>>()
  private val handler = Handler(Looper.getMainLooper())

  @Synchronized
  override fun removeListener(listener: T?) {
    listener ?: return
    for(reference in listeners) {
      // Identity comparison, so two equal but distinct listeners are kept apart.
      if (listener === reference.get()) {
        listeners.remove(reference)
        break
      }
    }
  }

  @Synchronized
  override fun addListener(listener: T?) {
    listener ?: return
    for (reference in listeners) {
      if (listener === reference.get()) {
        return
      }
    }

    val reference = WeakReference<T>(listener)
    listeners.add(reference)
  }

  @Synchronized
  override fun clearListeners() {
    listeners.clear()
  }

  @Synchronized
  fun notifyAction(actionType: Int) {
    notifyAction(actionType, null)
  }

  @Synchronized
  fun notifyAction(actionType: Int, param1: P?) {
    notifyListeners(actionType, param1, null)
  }

  @Synchronized
  fun notifyListeners(actionType: Int, param1: P?, param2: M?, vararg parameters: Any?) {
    // Copying first means an onNotify that adds or removes a listener does not change the list
    // being iterated; this works because the lock is reentrant.
    val weakList = mutableListOf<WeakReference<T>>()
    for (reference in listeners) {
      if (reference.get() != null) {
        weakList.add(reference)
      }
    }

    for (reference in weakList) {
      val listener = reference.get() ?: continue
      onNotify(listener, actionType, param1, param2, *parameters)
    }
  }

  @Synchronized
  fun postAction(actionType: Int) {
    postAction(actionType, null)
  }

  @Synchronized
  fun postAction(actionType: Int, param1: P?) {
    postListeners(actionType, param1, null)
  }

  @Synchronized
  fun postListeners(actionType: Int, param1: P?, param2: M?, vararg parameters: Any?) {
    val weakList = mutableListOf<WeakReference<T>>()
    //筛选出合法的引用
    for (reference in listeners) {
      if (reference.get() != null) {
        weakList.add(reference)
      }
    }
    for (reference in weakList) {
      // Each task holds only the weak reference and reads it again when it runs, so a listener
      // collected in between is skipped.
      handler.post(NotifyTask(reference, this@ListenerRegistry, actionType, param1, param2, parameters))
    }
  }

  abstract fun onNotify(listener: T, actionType: Int, param1: P?, param2: M?, vararg parameters: Any?)

  class NotifyTask<T, P, M>(val reference: WeakReference<T>, val registry: ListenerRegistry<T, P, M>,
                            val actionType: Int, val param1: P?, val param2: M?, val parameters: Array<out Any?>) : Runnable {
    override fun run() {
      val listener = reference.get() ?: return
      registry.onNotify(listener, actionType, param1, param2, *parameters)
    }
  }
}
