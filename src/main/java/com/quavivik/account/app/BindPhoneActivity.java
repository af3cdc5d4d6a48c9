/*
 * Lets the user bind a phone number, or replace one already bound, before SMS verification. Extras
 * read in readIntentExtras (the bound number, the country name and code, and an optional tip)
 * decide the title, the button text, whether the tip shows and the analytics "source". Picking a
 * country goes to CountrySelectListActivity and comes back through onActivityResult. The bind
 * button sends the typed number, the bound number, the tip and the country code without "+" to
 * SMSValidActivity, and an OK result from it finishes this screen with RESULT_OK.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.R;
import com.quavivik.account.view.ClearEditText;

import app.account.AccountTheme;
import account.bi.BiUtils;

/**
 * 绑定手机
 */

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    
    public static final String EXTRA_BIND_PHONE_NUMBER = "extra_bind_phone_number";
    public static final String EXTRA_BIND_PHONE_COUNTRY_NAME = "extra_bind_phone_country_name";
    public static final String EXTRA_BIND_PHONE_COUNTRY_NUM = "extra_bind_phone_country_num";
    /**
     * Request codes for the country picker and the SMS check, matched in onActivityResult.
     */
    public static final int REQUEST_COUNTRY_SELECT = 1000;
    public static final int REQUEST_SMS_VALID = 1002;
    private ClearEditText phoneInput;
    private Button bindButton;
    private View countryButton;
    private TextView countryNameView;
    private TextView countryNumView;
    private TextView tipView;
    private String phoneNumber;
    private String boundPhoneNumber;
    private String countryName;
    private String countryNum;
    private String tipText;
    
    /**
     * Only checks that the field is not empty. Any non-empty text passes and is kept in
     * phoneNumber for onClick.
     */
    private boolean checkPhoneInput() {
        phoneNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    
    /**
     * Makes a country code carry or drop a leading "+", and falls back to 86 when the code is
     * empty. For example, "852" with addPlusPrefix true gives "+852", "+86" with false gives "86",
     * and null with true gives "+86".
     */
    private String formatCountryCode(String bindPhoneCountryNum, boolean addPlusPrefix) {
        if (TextUtils.isEmpty(bindPhoneCountryNum)) {
            bindPhoneCountryNum = addPlusPrefix ? "+86" : "86";
        } else if (addPlusPrefix) {
            bindPhoneCountryNum = bindPhoneCountryNum.startsWith("+") ? bindPhoneCountryNum : "+" + bindPhoneCountryNum;
        } else {
            bindPhoneCountryNum = bindPhoneCountryNum.startsWith("+") ? bindPhoneCountryNum.substring(1, bindPhoneCountryNum.length())
                    : bindPhoneCountryNum;
        }
        return bindPhoneCountryNum.trim();
    }
    
    private void findViews() {
        phoneInput = (ClearEditText) findViewById(R.id.bind_phone_num);
        bindButton = (Button) findViewById(R.id.bind_phone_bt);
        // boundPhoneNumber is already read here, because BaseActivity.onCreate calls
        // readIntentExtras before initContent.
        if (TextUtils.isEmpty(boundPhoneNumber)) {
            bindButton.setText(R.string.bind_phone_num);
        } else {
            bindButton.setText(R.string.change_phone_num);
        }
        bindButton.setOnClickListener(this);
        countryButton = findViewById(R.id.bind_phone_country_button);
        countryButton.setOnClickListener(this);
        countryNameView = (TextView) findViewById(R.id.bind_phone_country_name);
        countryNumView = (TextView) findViewById(R.id.bind_phone_country_num);
        tipView = (TextView) findViewById(R.id.bind_phone_tip_text_view);
    }
    
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BindPhoneActivity.class));
    }
    
    /**
     * readIntentExtras reads the tip back under the same key. A non-empty tip also switches the
     * analytics source from "account" to "more".
     */
    public static void startWithTip(Activity activity, String tip, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("bind_phone_tip_text", tip);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * An empty name or code falls back to default string resources, and a stored code is shown
     * with a leading "+". The tip view is hidden when there is no tip.
     */
    private void refreshCountryInfo() {
        if (TextUtils.isEmpty(countryName)) {
            countryNameView.setText(R.string.hj_account_bind_phone_country_name_default);
        } else {
            countryNameView.setText(countryName);
        }
        if (TextUtils.isEmpty(countryNum)) {
            countryNumView.setText(R.string.hj_account_bind_phone_country_num_default);
        } else {
            countryNumView.setText(formatCountryCode(countryNum, true));
        }
        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first, so a result carrying its chain code finishes this activity in
        // addition to the checks below.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COUNTRY_SELECT && resultCode == Activity.RESULT_OK) {
            // An OK result without data leaves the current country selection unchanged.
            if (data == null)
                return;
            countryName = data.getStringExtra(EXTRA_BIND_PHONE_COUNTRY_NAME);
            countryNum = data.getStringExtra(EXTRA_BIND_PHONE_COUNTRY_NUM);
            refreshCountryInfo();
        } else if (requestCode == REQUEST_SMS_VALID && resultCode == Activity.RESULT_OK) {
            // Passes success back to the caller, for example ChangePhoneActivity, which then
            // reloads the number.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // RESULT_OK even when the user backs out.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        // An empty boundPhoneNumber means a first-time binding. The event name and the source
        // parameter differ from the change case.
        if (TextUtils.isEmpty(boundPhoneNumber)) {
            BiUtils.getInstance().beginEvent(this, "mobile_bind_return")
                    .addParam("source", (TextUtils.isEmpty(tipText) ? "account" : "more")).sendEvent();
        } else {
            BiUtils.getInstance().beginEvent(this, "phonebind_return").sendEvent();
        }
    }
    
    public void onClick(View view) {
        if (view.getId() == R.id.bind_phone_bt) {
            if (!checkPhoneInput()) {
                return;
            }
            Intent intent = new Intent(this, SMSValidActivity.class);
            intent.putExtra("extra_sms_valid_phone_num", phoneNumber);
            intent.putExtra("extra_sms_valid_bind_phone_num", boundPhoneNumber);
            intent.putExtra("extra_sms_valid_bind_tip", tipText);
            // SMSValidActivity gets the code without "+". For example, "+852" becomes "852", and
            // no selection becomes "86".
            intent.putExtra("extra_sms_valid_bind_country_num",
                    formatCountryCode(countryNum, false));
            startActivityForResult(intent, REQUEST_SMS_VALID);
        } else if (view.getId() == R.id.bind_phone_country_button) {
            Intent intent = new Intent(this, CountrySelectListActivity.class);
            startActivityForResult(intent, REQUEST_COUNTRY_SELECT);
        }
    }
    
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title follows the same rule as the button text in findViews: "bind" when no number
        // is bound yet, "change" otherwise.
        if (TextUtils.isEmpty(boundPhoneNumber)) {
            setTitle(R.string.bind_phone_num);
        } else {
            setTitle(R.string.change_phone_num);
        }
    }
    
    public void onDestroy() {
        setResult(Activity.RESULT_OK);
        super.onDestroy();
    }
    
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
    }
    
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(boundPhoneNumber)) {
            BiUtils.getInstance().beginEvent(this, "mobile_bind_show")
                    .addParam("source", (TextUtils.isEmpty(tipText) ? "account" : "more")).sendEvent();
        } else {
            BiUtils.getInstance().beginEvent(this, "phonebind_show").sendEvent();
        }
    }
    
    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        // Fields are overwritten only when the intent carries extras, so an intent without extras
        // keeps the current values. A key missing from extras that are present sets its field to
        // null.
        if (intent != null && intent.getExtras() != null) {
            boundPhoneNumber = intent.getStringExtra(EXTRA_BIND_PHONE_NUMBER);
            countryName = intent.getStringExtra(EXTRA_BIND_PHONE_COUNTRY_NAME);
            countryNum = intent.getStringExtra(EXTRA_BIND_PHONE_COUNTRY_NUM);
            tipText = intent.getStringExtra("bind_phone_tip_text");
        }
    }
    
    @Override
    public void applyThemeColors() {
        super.applyThemeColors();
        phoneInput.setTextColor(AccountTheme.mainNormalColor);
        phoneInput.setHintTextColor(AccountTheme.mainThinColor);
        bindButton.setBackgroundResource(AccountTheme.buttonBackground);
    }
    
    @Override
    public void initContent() {
        findViews();
        refreshCountryInfo();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.hj_account_activity_bind_phone;
    }
}
