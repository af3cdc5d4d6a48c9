/*
 * Base activity that sets status bar styling for day or night mode and runs the shared initializer
 * once per process. It also offers a reusable loading dialog and short toasts. The loading dialog
 * is created on first use, kept for the activity's lifetime, and dismissed in onDestroy.
 */
package com.mitalia.classx.framework.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.core.SdkConfig
import app.ui.statusbar.util.StatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.mitalia.classx.framework.ClassXBaseApplication
import com.mitalia.classx.framework.R

open class ClassXBaseActivity : AppCompatActivity() {
    private var loadingDialog: QMUITipDialog? = null

    /**
     * Builds the dialog only on the first call, so repeated calls reuse one instance instead of
     * stacking dialogs.
     */
    open fun showLoading() {
        if (null == loadingDialog) {
            loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.classx_framework_loading))
                .create()
        }
        loadingDialog!!.show()
    }

    /**
     * Safe to call before showLoading; with no dialog yet built it does nothing.
     */
    open fun dismissLoading() {
        if (null == loadingDialog) {
            return
        }
        loadingDialog!!.dismiss()
    }

    fun showToast(msg: String?) {
        // Covers both null and "", so callers can pass unchecked messages.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    open fun getPageName(): String {
        return ""
    }

    fun isNightMode(context: Context): Boolean {
        val config = context.resources.configuration
        // Masks uiMode to its night bits first, because the same field also packs the UI mode
        // type.
        return config.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isNightMode(this)) {
            StatusBarHelper.setStatusBarDarkMode(this)
            StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.black))
        } else {
            StatusBarHelper.translucent(this)
            StatusBarHelper.setStatusBarLightMode(this)
        }

        // Runs the initializer at most once per process through the companion flag, so later
        // activities skip it.
        if (ClassXBaseApplication.initPending) {
            ClassXBaseApplication.appInitializer.initialize(SdkConfig.getInstance().application)
            ClassXBaseApplication.initPending = false
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
