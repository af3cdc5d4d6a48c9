/*
 * Binds a phone number to the signed-in account after SMS verification. readIntentExtras fills in
 * the number, the country code, any currently bound number and a tip. An empty bound number means
 * a first bind and anything else means a change; this picks both the title and which analytics
 * events are logged, while the tip only picks the "source" parameter. The user first taps
 * get-code, which sends an SMS request and drives the countdown on the code field. The bind button
 * then checks that a code was typed and sends it with the number. On success the cached user info
 * is updated, listeners are told, RESULT_OK is set and the screen closes.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.R;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.account.AccountManager;
import app.account.AccountTheme;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.bi.BiUtils;
import account.data.BoolResponseA;
import account.data.StringResultA;
import account.register.phone.RegisterPhoneDialog;
import account.request.BindMobilePhoneRequest;
import account.request.SendSmsValidCodeRequest;
import app.core.SdkConfig;

public class SMSValidActivity extends BaseActivity implements View.OnClickListener, CheckSignEdittext.OnGetCodeListener {
    /**
     * Number to verify and bind, from EXTRA_PHONE_NUM. Both requests combine it with countryNum as
     * "+<country> <number>".
     */
    private String phoneNum;

    private Button bindButton;

    private CheckSignEdittext signEdit;

    /**
     * The code the user typed, captured by checkCodeInput just before the bind request.
     */
    private String dynamicCode;

    public static final String EXTRA_PHONE_NUM = "extra_sms_valid_phone_num";

    public static final String EXTRA_BIND_PHONE_NUM = "extra_sms_valid_bind_phone_num";

    public static final String EXTRA_BIND_COUNTRY_NUM = "extra_sms_valid_bind_country_num";

    public static final String EXTRA_BIND_TIP = "extra_sms_valid_bind_tip";

    /**
     * Number already bound, if any. Empty or null selects the bind-mode title and the
     * "mobile_bind_*" events; otherwise the change-mode title and the "phonebind_*" events are
     * used.
     */
    private String bindPhoneNum;

    private String countryNum;

    /**
     * A non-empty tip makes "more" the analytics source; an empty one makes it "account".
     */
    private String bindTip;

    /**
     * Nothing is sent unless checkCodeInput stored a non-empty code. The number is built as "+" +
     * countryNum + " " + phoneNum, so countryNum "44" and phoneNum "7700900123" give "+44
     * 7700900123".
     */
    private void bindPhone() {
        if(!checkCodeInput()) {
            return;
        }
        BindMobilePhoneRequest request = new BindMobilePhoneRequest.BindMobilePhoneRequestBuilder(
                SdkConfig.getInstance().getAccessToken(), "+" + countryNum + " " + phoneNum, dynamicCode).build();
        AccountApi2.getInstance().bindMobilePhone(this, request, new AccountCallback<BoolResponseA>() {
            @Override
            public void onSuccessResult(BoolResponseA result) {
                Toast.makeText(SMSValidActivity.this, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();

                // The dialog keeps a static bind listener. On success it receives the bare phone
                // number, without the country code.
                if (RegisterPhoneDialog.getBindListener() != null) {
                    RegisterPhoneDialog.getBindListener().onSuccess(getPhoneNum(SMSValidActivity.this));
                }

                // Sets the cached user's mobile field to the bare number and notifies user-change
                // observers so other screens can refresh.
                AccountManager.getInstance().getUserInfo().setMobile(getPhoneNum(SMSValidActivity.this));
                AccountManager.getInstance().notifyUserChanged();

                if (TextUtils.isEmpty(getBindPhoneNum(SMSValidActivity.this))) {
                    BiUtils.getInstance().beginEvent(SMSValidActivity.this, "mobile_bind_vertify")
                            .addParam("result", "success")
                            .addParam("source", TextUtils.isEmpty(getBindTip(SMSValidActivity.this)) ? "account" :
                                    "more")
                            .sendEvent();
                } else {
                    BiUtils.getInstance().beginEvent(SMSValidActivity.this, "phonebind_change").sendEvent();
                }

                // RESULT_OK tells a caller that started this screen for a result that the bind
                // succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean shouldShowError(int errorCode, BoolResponseA result) {
                // Any bind failure cancels the dialog's bind listener, while this screen stays
                // open for another try.
                if (RegisterPhoneDialog.getBindListener() != null) {
                    RegisterPhoneDialog.getBindListener().onCancel();
                }
                if (TextUtils.isEmpty(getBindPhoneNum(SMSValidActivity.this))) {
                    BiUtils.getInstance().beginEvent(SMSValidActivity.this, "mobile_bind_vertify")
                            .addParam("result", "fail")
                            .addParam("source", TextUtils.isEmpty(getBindTip(SMSValidActivity.this)) ? "account" :
                                    "more")
                            .addParam("return_code", String.valueOf(result.getCode()))
                            .sendEvent();
                } else {
                    BiUtils.getInstance().beginEvent(SMSValidActivity.this, "phonebind_change_fail").sendEvent();
                }
                // Logs the failure, then leaves the show-error decision to the base callback.
                return super.shouldShowError(errorCode, result);
            }
        });
    }

    /**
     * Shows a toast and returns false when the field is empty. Any non-empty text passes, with no
     * length or format check here.
     */
    private boolean checkCodeInput() {
        this.dynamicCode = this.signEdit.getText().toString();// 动态码

        if (TextUtils.isEmpty(this.dynamicCode)) {
            Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Must run before applyThemeColors, which dereferences both view fields.
     */
    public void initViews() {
        this.signEdit = (CheckSignEdittext) this.findViewById(R.id.bind_phone_check_sign);
        this.signEdit.setListener(this);
        this.bindButton = (Button) this.findViewById(R.id.bind_phone_bt);
        this.bindButton.setOnClickListener(this);
    }

    /**
     * Static accessor that lets the anonymous SMS callback reach the code field.
     */
    public static CheckSignEdittext getSignEdit(SMSValidActivity activity) {
        return activity.signEdit;
    }

    /**
     * Fired by the code field's get-code action. An empty phone number stops here with a toast,
     * and no request is sent.
     */
    @Override
    public void onGetCodeClick() {
        if (TextUtils.isEmpty(this.phoneNum)) {
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return;
        }

        // SMS scene code for binding a mobile phone
        SendSmsValidCodeRequest request = new SendSmsValidCodeRequest.
                SendSmsValidCodeRequestBuilder(1004).setMobile("+" + countryNum + " " +
                phoneNum).build();

        AccountApi2.getInstance().sendSms(this, request, new AccountCallback<StringResultA>() {
            @Override
            public void onStart(RestVolleyRequest request) {
                // The countdown starts as soon as the request goes out, before any reply arrives.
                // shouldShowError resets it if the send fails.
                super.onStart(request);
                getSignEdit(SMSValidActivity.this).startCountdown();
            }

            @Override
            public void onSuccessResult(StringResultA result) {
                Toast.makeText(SMSValidActivity.this, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();

                if (TextUtils.isEmpty(getBindPhoneNum(SMSValidActivity.this))) {
                    BiUtils.getInstance().beginEvent(SMSValidActivity.this, "mobile_bind_sign_code")
                            .addParam("result", "success")
                            .addParam("source", TextUtils.isEmpty(getBindTip(SMSValidActivity.this)) ? "account" :
                                    "more")
                            .sendEvent();
                } else {
                    BiUtils.getInstance().beginEvent(SMSValidActivity.this, "phonebind_getcode").sendEvent();
                }
            }

            @Override
            public boolean shouldShowError(int errorCode, StringResultA result) {
                // Resets the countdown so the user can ask for a new code after a failed send.
                getSignEdit(SMSValidActivity.this).resetCountdown();

                if (TextUtils.isEmpty(getBindPhoneNum(SMSValidActivity.this))) {
                    BiUtils.getInstance().beginEvent(SMSValidActivity.this, "mobile_bind_sign_code")
                            .addParam("result", "fail")
                            .addParam("source", TextUtils.isEmpty(getBindTip(SMSValidActivity.this)) ? "account" :
                                    "more")
                            .addParam("return_code", String.valueOf(result.getCode()))
                            .sendEvent();
                } else {
                    BiUtils.getInstance().beginEvent(SMSValidActivity.this, "phonebind_getcode_fail").sendEvent();
                }
                return super.shouldShowError(errorCode, result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_phone_bt) {
            bindPhone();
        }
    }

    /**
     * The title is chosen after super.onCreate and relies on bindPhoneNum having been read from
     * the intent by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(bindPhoneNum)) {
            setTitle(R.string.bind_phone_num);
        } else {
            setTitle(R.string.change_phone_num);
        }
    }

    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);

        // With a null intent or no extras, all four fields stay null. The empty checks then treat
        // the screen as a first bind with no number, so get-code stops at its phone check.
        if (intent != null && intent.getExtras() != null) {
            phoneNum = intent.getStringExtra(EXTRA_PHONE_NUM);
            bindPhoneNum = intent.getStringExtra(EXTRA_BIND_PHONE_NUM);
            bindTip = intent.getStringExtra(EXTRA_BIND_TIP);
            countryNum = intent.getStringExtra(EXTRA_BIND_COUNTRY_NUM);
        }
    }

    /**
     * Static accessors the anonymous callbacks use to read the extras.
     */
    public static String getBindPhoneNum(SMSValidActivity activity) {
        return activity.bindPhoneNum;
    }

    public static String getBindTip(SMSValidActivity activity) {
        return activity.bindTip;
    }

    public static String getPhoneNum(SMSValidActivity activity) {
        return activity.phoneNum;
    }

    @Override
    public void applyThemeColors() {
        super.applyThemeColors();

        signEdit.getEditText().setTextColor(AccountTheme.mainNormalColor);
        signEdit.getEditText().setHintTextColor(AccountTheme.mainThinColor);

        bindButton.setBackgroundResource(AccountTheme.buttonBackground);
    }

    @Override
    public void initContent() {
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hj_account_activity_sms_valid;
    }

}
