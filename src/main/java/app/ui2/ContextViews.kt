/*
 * These Context extensions read colors and drawables through the single-argument Resources
 * getters, which ignore the theme. They also show toasts built from a string resource, from plain
 * text, or from a custom view.
 */
package app.ui2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.util.toast.makeToastView

fun Context.getColorValue(@ColorRes resId: Int) = resources.getColor(resId)

@Suppress("DEPRECATION")
fun Context.getDrawableRes(@DrawableRes resId: Int): Drawable = resources.getDrawable(resId)

fun Context.showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
  Toast.makeText(this, resId, duration).show()
}

fun Context.showToastText(text: String, duration: Int = Toast.LENGTH_SHORT) {
  Toast.makeText(this, text, duration).show()
}

/**
 * A custom-view toast lasts long by default, while the resource and text toasts last short by
 * default.
 */
fun Context.showToastView(
  view: View,
  duration: Int =
    Toast.LENGTH_LONG) {
  // makeToastView gets a new Toast for this context, and the result is shown.
  val toast = makeToastView(Toast(this), view, duration = duration)

  toast.show()
}
