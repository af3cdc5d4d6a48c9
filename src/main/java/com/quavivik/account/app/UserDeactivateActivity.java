/*
 * Screen where the user deactivates their account after ticking an agreement box. Ticking the box
 * enables the submit button, and pressing it opens a confirm dialog. The dialog's right button
 * sends a deactivation request through AccountApi2, using the SDK access token. Both the error
 * callback and the success callback show a result dialog with the server message. Closing that
 * dialog logs the user out when the response code is 0, then finishes the activity. On success the
 * response is also stored as the activity result for the caller of launchForResult.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;

import app.account.AccountManager;
import app.account.AccountTheme;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.data.BoolResponseA;
import account.request.UserDeactivateRequest;
import lib.common.account.dialog.DialogBuilder;
import app.core.SdkConfig;

public class UserDeactivateActivity extends BaseActivity {

    private ImageView agreementCheckbox;

    private TextView agreementTextView;

    private Button submitButton;

    private Button dismissButton;

    /**
     * The caller receives RESULT_OK with the user_deactivate_response extra only after a
     * successful request.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, UserDeactivateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hj_account_activity_userdeactivate_actiion_bar_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hj_account_activity_user_deactivate;
    }

    @Override
    public void applyThemeColors() {
        super.applyThemeColors();
        dismissButton.setBackgroundResource(AccountTheme.buttonBackground);
    }

    /**
     * The left button only closes the dialog, and the right one sends the request.
     */
    private DialogBuilder createConfirmDialog(Context c) {
        final DialogBuilder dialog = new DialogBuilder(c);
        dialog.setTitle(getString(R.string.hj_account_dialog_userdeactivate_hint_title));
        dialog.setMessage(getString(R.string.hj_account_dialog_userdeactivate_hint_msg));
        dialog.setLeftButton(getString(R.string.hj_account_dialog_userdeactivate_hint_left_btn_title),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.setRightButton(getString(R.string.hj_account_dialog_userdeactivate_hint_right_btn_title),
                new DeactivateConfirmListener(this, dialog, c));
        return dialog;
    }

    /**
     * Static nested listener that holds the activity, dialog and context explicitly. It reaches
     * the activity's private result dialog through createResultDialogFor.
     */
    private static class DeactivateConfirmListener implements View.OnClickListener {
        private final UserDeactivateActivity activity;
        private final DialogBuilder dialog;
        private final Context context;

        DeactivateConfirmListener(UserDeactivateActivity activity, DialogBuilder dialog, Context context) {
            this.activity = activity;
            this.dialog = dialog;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The confirm dialog closes before the network call, and the outcome appears later in
            // a new dialog.
            dialog.dismiss();
            UserDeactivateRequest request = UserDeactivateRequest.newInstance(
                    SdkConfig.getInstance().getAccessToken());
            AccountApi2.getInstance().deactivateAccount(context, request, new DeactivateCallback(this));
        }

        private static class DeactivateCallback extends AccountCallback<BoolResponseA> {

            private final DeactivateConfirmListener confirmListener;

            DeactivateCallback(DeactivateConfirmListener confirmListener) {
                this.confirmListener = confirmListener;
            }

            @Override
            public boolean shouldShowError(int statusCode, BoolResponseA result) {
                createResultDialogFor(confirmListener.activity, confirmListener.context, result).setCancelable(false);
                return false;
            }

            @Override
            public void onSuccessResult(BoolResponseA result) {
                createResultDialogFor(confirmListener.activity, confirmListener.context, result).setCancelable(false);
                // The result is set before the user closes the dialog, so it is already in place
                // when the dialog's button finishes the activity.
                confirmListener.activity.setResult(RESULT_OK,
                        new Intent().putExtra("user_deactivate_response", result));
            }
        }
    }

    /**
     * Static entry point so the static nested callback can build the dialog on a given activity
     * instance.
     */
    public static DialogBuilder createResultDialogFor(final UserDeactivateActivity activity, final Context c,
                                                final BoolResponseA response) {
        return activity.createResultDialog(c, response);
    }

    private DialogBuilder createResultDialog(final Context c, final BoolResponseA response) {
        final DialogBuilder dialog = new DialogBuilder(c);
        dialog.setTitle(getString(R.string.hj_account_dialog_userdeactivate_submit_title_tips));
        // The message comes from the server response in both the success and the error case.
        dialog.setMessage(response.getMessage());
        dialog.setSingleButton();
        dialog.setLeftButton(getString(R.string.hj_account_dialog_userdeactivate_hint_btn_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Only code 0 logs out; any other code just closes the screen.
                        if (response.getCode() == 0) AccountManager.getInstance().logout(c);
                        UserDeactivateActivity.this.finish();
                    }
                });
        dialog.show();
        return dialog;
    }

    @Override
    public void initContent() {
        agreementCheckbox = (ImageView) findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement);
        // The box starts unticked and the submit button starts disabled and gray. The click
        // listener below keeps the button's state and color in step with the box.
        agreementCheckbox.setSelected(false);

        submitButton = (Button) findViewById(R.id.hj_account_activity_user_deactivate_btn_submit);
        submitButton.setTextColor(Color.GRAY);
        submitButton.setEnabled(false);
        dismissButton = (Button) findViewById(R.id.hj_account_activity_user_deactivate_btn_dismiss);
        agreementCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    submitButton.setEnabled(false);
                    submitButton.setTextColor(Color.GRAY);
                    v.setSelected(false);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setTextColor(Color.BLACK);
                    v.setSelected(true);
                }
            }
        });
        agreementTextView = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement_tx);
        String agreementHeadTitle;
        String agreementName;
        // Both branches use the same title format and differ only in the agreement name, which is
        // chosen by comparing the app's package name with this literal.
        if ("com.quavivik.cctalk".equals(getPackageName())) {
            agreementName = getString(R.string.hj_account_user_deactivate_agreement_cctalk_name);
            agreementHeadTitle = getString(
                    R.string.hj_account_activity_user_deactivate_agreement_head_title, agreementName);
            agreementTextView.setText(agreementHeadTitle);
        } else {
            agreementName = getString(R.string.hj_account_user_deactivate_agreement_quavivik_name);
            agreementHeadTitle = getString(
                    R.string.hj_account_activity_user_deactivate_agreement_head_title, agreementName);
            agreementTextView.setText(agreementHeadTitle);
        }
    }

    public void onDeactivateBtnClicked(View v) {
        // Ignores taps while the submit button is disabled, that is, while the agreement is
        // unticked.
        if (v.isEnabled()) {
            createConfirmDialog(this).show();
        }
    }

    public void onDismissBtnClicked(View v) {
        this.finish();
    }

    public void onAgreementBtnClicked(View v) {
        // Opens the agreement text on top of this screen and leaves the checkbox unchanged.
        UserDeactivateAgreementActivity.launch(this);
    }
}
