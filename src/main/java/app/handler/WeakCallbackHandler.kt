/*
 * This Handler subclass holds its Handler.Callback only weakly and passes each message to it in
 * handleMessage. When no callback was given, or the callback has been collected, messages are
 * dropped without error.
 */
package app.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

internal class WeakCallbackHandler(
  val callbackRef: WeakReference<Handler.Callback>? = null,
  looper: Looper = Looper.myLooper()!!,
) : Handler(looper) {

  override fun dispatchMessage(msg: Message) {
    super.dispatchMessage(msg)
  }

  @Suppress("DEPRECATION")
  override fun handleMessage(msg: Message) {
    callbackRef?.get()?.run {
      handleMessage(msg)
    }
  }
}
