/*
 * Shows the deactivation agreement as a greeting line, the agreement body and a screen title. Each
 * is built from a format string filled with a brand name and an appellation, both chosen by the
 * app's package name. The text is set in initContent and the layout comes from getLayoutId; the
 * close handler only finishes the activity.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.R;

public class UserDeactivateAgreementActivity extends BaseActivity {

    private TextView appellationView;
    private TextView contentView;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserDeactivateAgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initContent() {

        appellationView = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_agreement_appellation);
        contentView = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_agreement_content);

        String brandName;
        String appellationSting;
        // The two branches differ only in which brand name and appellation strings they load. The
        // content format receives the brand name four times, and the title uses the same format as
        // the checkbox label on the deactivation screen.
        if ("com.quavivik.cctalk".equals(getPackageName())) {
            brandName = getString(R.string.hj_account_user_deactivate_agreement_cctalk_name);
            appellationSting = getString(R.string.hj_account_user_deactivate_agreement_cctalk_appellation);

            appellationView.setText(getString(
                    R.string.hj_account_activity_user_deactivate_agreement_appellation_title, appellationSting));
            contentView.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_content,
                    brandName, brandName, brandName, brandName));
            setTitle(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, brandName));
        } else {
            brandName = getString(R.string.hj_account_user_deactivate_agreement_quavivik_name);
            appellationSting = getString(R.string.hj_account_user_deactivate_agreement_quavivik_appellation);

            appellationView.setText(getString(
                    R.string.hj_account_activity_user_deactivate_agreement_appellation_title, appellationSting));
            contentView.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_content,
                    brandName, brandName, brandName, brandName));
            setTitle(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, brandName));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hj_account_activity_user_deactivate_agreement;
    }

    /**
     * Finishes only this screen; nothing is returned to the activity that launched it.
     */
    public void onDimissBtnClicked(View v){
        finish();
    }
}
