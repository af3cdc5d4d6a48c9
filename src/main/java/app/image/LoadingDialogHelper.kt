/*
 * Shows a loading tip dialog while a live launch runs and dismisses it when the launch ends. On
 * failure it then chooses between a dedicated dialog and a toast. The dialog is built on the first
 * onStart and the same instance is reused on later starts.
 */
package app.image

import android.content.Context
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.mitalia.classx.R
import app.dialog.SecretFailDialog
import app.live.login.LiveLauncher.LiveCallback
import app.lib.common.util.ToastUtils2

class LoadingDialogHelper(private val mContext: Context) : LiveCallback {

    private var dialog: QMUITipDialog? = null

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun showDialog() {
        if (null == dialog) {
            dialog = QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(mContext.getString(R.string.classx_app_loading))
                .create()
        }
        dialog?.show()
    }

    override fun onStart() {
        showDialog()
    }

    override fun onSuccess() {
        dismissDialog()
    }

    override fun onFailure(msg: String?) {
        dismissDialog()
        // A message that trims to HTTP 400 or HTTP 403 opens SecretFailDialog; a null or any other
        // message goes to the toast instead.
        if ("HTTP 400 ".trim() == msg?.trim() || "HTTP 403 ".trim() == msg?.trim()) {
            SecretFailDialog(mContext).show()
        } else {
            ToastUtils2.show(
                mContext,
                mContext.getString(R.string.classx_app_login_live_failed, msg)
            )
        }
    }
}
