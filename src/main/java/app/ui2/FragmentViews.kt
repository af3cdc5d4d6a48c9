/*
 * These extensions come in pairs, one for the platform Fragment and one for the AndroidX Fragment.
 * View lookup goes through the fragment's root view, and resource reads go through its Resources.
 * The toast helpers pass to the Context extensions on the host activity, so those functions set
 * the behaviour and defaults.
 */
package app.ui2

import android.app.Fragment
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * When the fragment has no root view yet, the lookup is skipped and null is cast to T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> Fragment.findFragmentView(@IdRes id: Int): T =
    view?.findViewById<View>(id) as T

@Suppress("UNCHECKED_CAST")
fun <T : View> androidx.fragment.app.Fragment.findSupportFragmentView(@IdRes id: Int): T =
    view?.findViewById<View>(id) as T

/**
 * The single-argument getColor ignores the theme, as the Context version does.
 */
fun Fragment.getFragmentColor(@ColorRes resId: Int) = resources.getColor(resId)
fun androidx.fragment.app.Fragment.getSupportFragmentColor(@ColorRes resId: Int) = resources.getColor(resId)

/**
 * A null theme means theme attributes in the drawable are not resolved.
 */
fun Fragment.getFragmentDrawable(@DrawableRes resId: Int): Drawable = resources.getDrawable(resId, null)
fun androidx.fragment.app.Fragment.getSupportFragmentDrawable(@DrawableRes resId: Int): Drawable = resources.getDrawable(resId, null)

/**
 * activity!! throws NullPointerException when the fragment is not attached to an activity, and
 * every toast helper below does the same.
 */
fun Fragment.showFragmentToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
  activity!!.showToast(resId, duration)
}

fun Fragment.showFragmentToastText(text: String, duration: Int = Toast.LENGTH_SHORT) {
  activity!!.showToastText(text, duration)
}

fun androidx.fragment.app.Fragment.showSupportFragmentToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
  activity!!.showToast(resId, duration)
}

fun androidx.fragment.app.Fragment.showSupportFragmentToastText(text: String, duration: Int = Toast.LENGTH_SHORT) {
  activity!!.showToastText(text, duration)
}

/**
 * The default is Toast.LENGTH_LONG, the same as the Context version, and the view is shown by a
 * toast made for the host activity.
 */
fun Fragment.showFragmentToastView(
  view: View,
  duration: Int =
    Toast.LENGTH_LONG) {
  activity!!.showToastView(view, duration)
}

fun androidx.fragment.app.Fragment.showSupportFragmentToastView(
  view: View,
  duration: Int =
    Toast.LENGTH_LONG) {
  activity!!.showToastView(view, duration)
}
