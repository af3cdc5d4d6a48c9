package app.ui.statusbar.util

import android.app.Activity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * Status bar look of the app's screens: translucent bar, light or dark icons, a solid colour.
 */
object StatusBarHelper {
    @JvmStatic
    fun translucent(activity: Activity) {
        QMUIStatusBarHelper.translucent(activity)
    }

    /** Dark icons on a light bar. */
    @JvmStatic
    fun setStatusBarLightMode(activity: Activity): Boolean {
        return QMUIStatusBarHelper.setStatusBarLightMode(activity)
    }

    /** Light icons on a dark bar. */
    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity): Boolean {
        return QMUIStatusBarHelper.setStatusBarDarkMode(activity)
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
