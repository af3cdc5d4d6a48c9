/*
 * Shows the currently bound phone number and leads to BindPhoneActivity to replace it. The number
 * comes from the EXTRA_PHONE_NUMBER extra and is passed on as BindPhoneActivity's bound number,
 * which opens that screen in change mode. When BindPhoneActivity returns RESULT_OK for request
 * 999, the field is refilled from AccountManager's current user info. Show and return events are
 * sent to BiUtils.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.R;

import app.account.AccountManager;
import app.account.AccountTheme;
import account.bi.BiUtils;

/**
 * 修改手机界面
 */

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    
    public static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
    private TextView phoneTitleView;
    private EditText phoneInput;
    private Button changeButton;
    private String phoneNumber;
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the request code used in onClick, so only a result from the bind screen triggers
        // the refresh.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            phoneInput.setText(AccountManager.getInstance().getUserInfo().getMobile());
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BiUtils.getInstance().beginEvent(this, "phonebind_change_return").sendEvent();
    }
    
    public void onClick(View view) {
        if (view.getId() == R.id.hj_account_change_phone_btn) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            // Sends the trimmed current text of the field, which the user may have edited, rather
            // than the original extra.
            intent.putExtra(BindPhoneActivity.EXTRA_BIND_PHONE_NUMBER, phoneInput.getText().toString().trim());
            startActivityForResult(intent, 999);
        }
    }
    
    public void onCreate(Bundle bundle) {
        // super.onCreate has already read phoneNumber and run initContent, so the views used below
        // are found and the number is available.
        super.onCreate(bundle);
        setTitle(R.string.account_change_mobile_title);
        phoneTitleView.setText(R.string.hj_account_change_phone_label);
        phoneInput.setText(phoneNumber);
        changeButton.setOnClickListener(this);
    }
    
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
    }
    
    public void onResume() {
        super.onResume();
        BiUtils.getInstance().beginEvent(this, "phonebind_change_show").sendEvent();
    }
    
    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        // Becomes null when the extra is absent, and the field is then filled with nothing.
        if (intent != null) {
            phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
        }
    }
    
    @Override
    public void applyThemeColors() {
        super.applyThemeColors();
        phoneInput.setTextColor(AccountTheme.mainNormalColor);
        phoneInput.setHintTextColor(AccountTheme.mainThinColor);
        changeButton.setBackgroundResource(AccountTheme.buttonBackground);
    }
    
    @Override
    public void initContent() {
        phoneTitleView = (TextView) findViewById(R.id.hj_account_change_phone_title);
        phoneInput = (EditText) findViewById(R.id.hj_account_change_phone_number);
        changeButton = (Button) findViewById(R.id.hj_account_change_phone_btn);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.hj_account_avtivity_change_phone;
    }
}
