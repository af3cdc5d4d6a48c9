/*
 * This runnable first unlinks its list node and then runs the weakly held runnable. If that
 * runnable has been collected, it does nothing.
 */
package app.handler

import android.util.Log
import java.lang.ref.WeakReference

internal class WeakRunnable(
  private val delegate: WeakReference<Runnable>,
  private val owner: WeakReference<RunnableNode>) : Runnable {
  override fun run() {
    Log.d("WeakRunnable", "run")
    val runnable = delegate.get()
    owner.get()?.remove()
    runnable?.run()
  }
}
