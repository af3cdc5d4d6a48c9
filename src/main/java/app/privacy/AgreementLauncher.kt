/*
 * Shows the privacy agreement dialog through PolicyAgent and turns its outcome into
 * AgreementListener calls. show puts an AgreementCallback into PolicyOptions. It then gives
 * PolicyAgent a PrivacyDialogFactory whose DialogFactoryAdapter builds each UserAgreementDialog
 * the library asks for.
 */
package app.privacy

import android.app.Activity
import com.quavivik.privacypolicy.process.PrivacyDialogFactory
import privacy.policy.PolicyAgent
import privacy.listener.PrivacyCallback
import privacy.policy2.PolicyScene
import privacy.policy.PolicyOptions
import privacy.policy2.PolicyDialogData

object AgreementLauncher {
    fun show(
        act: Activity,
        launchType: PolicyScene,
        listener: AgreementListener?
    ) {
        val builder = PolicyOptions.Builder()
        builder.setUrl("classx")
        builder.setSource(AgreementCallback(listener))

        PolicyAgent.launchPolicyDialog(
            act,
            PrivacyDialogFactory(DialogFactoryAdapter(act)),
            builder.build(),
            launchType
        )
    }

    private class AgreementCallback(
        private val listener: AgreementListener?
    ) : PrivacyCallback {
        /**
         * what is ignored; with a null listener, both outcomes do nothing.
         */
        override fun onResult(isAgree: Boolean, what: Int) {
            if (isAgree) listener?.onAgree() else listener?.onDisagree()
        }

        /**
         * An error counts as refusal, so listeners only ever see agree or disagree.
         */
        override fun onError(error: Int) {
            listener?.onDisagree()
        }
    }

    private class DialogFactoryAdapter(private val activity: Activity) : PrivacyDialogFactory.DialogCreator {
        /**
         * Builds the dialog on the activity captured at construction, not on the activity
         * argument, then hands it the content and the action delegate.
         */
        override fun createDialog(
            activity: Activity,
            content: PolicyDialogData?,
            type: Int,
            dialogAction: PrivacyDialogFactory.ListenerDelegate?
        ): PrivacyDialogFactory.DialogHolder {
            // 将隐私库的弹窗场景码映射为对话框类型
            val dialog = UserAgreementDialog(
                this.activity,
                when (type) {
                    // Codes 12, 2, 4 and 6 share the refuse-confirm type, and any unlisted code
                    // falls back to first launch.
                    11 -> UserAgreementDialog.TYPE_UPDATE
                    12 -> UserAgreementDialog.TYPE_REFUSE_CONFIRM
                    22 -> UserAgreementDialog.TYPE_SETTINGS
                    2, 4, 6 -> UserAgreementDialog.TYPE_REFUSE_CONFIRM
                    else -> UserAgreementDialog.TYPE_FIRST_LAUNCH
                }
            )
            dialog.loadAgreementContent(content, dialogAction)
            return PrivacyDialogFactory.DialogHolder(dialog)
        }
    }
}
