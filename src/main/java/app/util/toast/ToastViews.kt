package app.util.toast

import android.view.View
import android.widget.Toast

/**
 * Puts a custom view into the given toast with the given duration and returns that toast.
 */
@Suppress("DEPRECATION")
fun makeToastView(toast: Toast, view: View, duration: Int): Toast {
  toast.view = view
  toast.duration = duration
  return toast
}
