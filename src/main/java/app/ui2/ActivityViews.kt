/*
 * Looks up a view by id and casts it, without a check, to the caller's type.
 */
package app.ui2

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

@Suppress("UNCHECKED_CAST")
fun <T: View> Activity.findActivityView(@IdRes id: Int): T = findViewById<View>(id) as T
