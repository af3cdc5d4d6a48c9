/*
 * Shows one reusable token-invalid dialog over the current activity. Weak references keep the
 * dialog and activity collectable. The button dismisses the dialog and logs the user out.
 */
package app.dialog

import android.app.Activity
import android.view.View
import app.calendar.ActivityTracker
import app.dialog2.CommonDialog
import app.session.UserManager
import com.mitalia.classx.R
import java.lang.ref.WeakReference

object TokenInvalidateHelper {

    /**
     * Only forwards to tokenInvalidateDialog, so both names refer to the same stored reference.
     */
    var dialogRef: WeakReference<CommonDialog>?
        get() = tokenInvalidateDialog
        set(value) {
            tokenInvalidateDialog = value
        }

    private var tokenInvalidateDialog: WeakReference<CommonDialog>? = null

    var activityRef: WeakReference<Activity>? = null

    fun showTokenInvalidateDialog() {
        val weakDialog = dialogRef
        val weakActivity = activityRef

        // The old dialog is reused only if both references are still alive and its activity is
        // still the one ActivityTracker reports as current. Otherwise a new one is built on the
        // current activity.
        val isDialogAvailable = weakDialog != null
                && weakActivity != null
                && weakDialog.get() != null
                && weakActivity.get() != null
                && weakActivity.get() == ActivityTracker.instance.getActivity(true)

        if (!isDialogAvailable) {
            activityRef = WeakReference(ActivityTracker.instance.getActivity(true))
            val dialog = CommonDialog(activityRef?.get(), 1313)
            dialogRef = WeakReference(dialog)
            dialogRef?.get()?.run {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setDescription(R.string.classx_app_main_token_invalidate)
                setCenterButtonText(R.string.classx_app_main_token_invalidate_btn)
                setCenterButtonClickListener(DismissOnClickListener(dialog))
            }
        }
        // The isShowing check keeps repeated calls from showing the same dialog again.
        if (!dialogRef!!.get()!!.isShowing) {
            dialogRef?.get()?.show()
        }
    }

    /**
     * Dismisses the dialog before UserManager.logout runs.
     */
    class DismissOnClickListener(val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
            UserManager.logout()
        }
    }
}
