/*
 * Shows a prompt that asks a logged-in user with no bound mobile number to bind one, and reports
 * every outcome as an integer result code through StatusListener. Callers build the dialog, call
 * prepareLayout() to wire the input listeners and start the async config load, then call show(),
 * which runs a chain of gates before the window appears. Inside, the flow is: type a valid number,
 * which reveals and fetches a captcha image; type the captcha, which enables the SMS button; tap
 * it to verify the captcha and send an SMS or voice code; type that code, which enables the bind
 * button; then bind. Send times are stored in preferences so the countdowns resume in a new
 * instance. The typed number, captcha text, fetched captcha and hint visibility live in static
 * fields that every instance shares.
 */
package account.register.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.android.volley.VolleyError;
import com.quavivik.account.R;
import com.quavivik.account.api.model.MaskCode;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.account.AccountManager;
import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.request.BindMobilePhoneRequest;
import account.request.SendSmsValidCodeRequest;
import account.data.BoolResponseA;
import account.data.StringResultA;
import account.cipher.PasswordCipher;
import app.account.util.RegionUtils;
import com.quavivik.common.util.DeviceUtils;
import app.util.Logger;
import app.sdk.core.analytics.Analytics;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import net.jalvovia.request.CaptchaCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * RegisterPhoneDialog(检测到用户没有绑定手机的情况下，弹出此窗口). <br/>
 */
@Deprecated
public class RegisterPhoneDialog extends Dialog {

    /**
     * Fraction of the screen width used for the window in prepareLayout; on a 1080 px wide screen
     * the dialog is (int)(1080 * 0.85) = 918 px wide.
     */
    private static final double WIDTH_RATIO = 0.85;

    /**
     * Compared case-insensitively with the text the layout puts in the audio view, to tell which
     * of the two text views is the clickable voice-code link.
     */
    private static final String AUDIO_LABEL = "语音验证码";

    private static final String EVENT_CLOSE = "link_mobile_close";

    /**
     * Static, so once the SMS countdown sets it, every dialog built later opens with the
     * voice-code hint showing; nothing in this class sets it back to false.
     */
    public static boolean TIP_VISIBLE = false;

    private static final String EVENT_INPUT = "link_mobile_input";

    private static final String EVENT_SHOW_TRANSFER = "link_mobile_show_transfer";

    private static final String EVENT_GET_CODE = "link_mobile_getcode";

    private static final String EVENT_INPUT_CODE = "link_mobile_inputcode";

    private static final String EVENT_BIND_VOICE_CODE = "bind_get_voicecode";

    private static final String EVENT_SHOW = "link_mobile_show";

    private static final String EVENT_CONFIRM = "link_mobile_confirm";

    private static final String HTTPS_PREFIX = "https:";

    private static final String SUCCESS_CODE = "1";

    private static final String RESULT_KEY = "result";

    private static final String MESSAGE_KEY = "message";

    private static final String SUCCESS_VALUE = "success";

    private static final String FAILURE_VALUE = "failure";

    private static final int ONE_SECOND_MILLIS = 1000;

    private static final long ONE_MINUTE_MILLIS = 1 * 60 * 1000;

    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * 259,200,000 ms still fits in an int, so the int arithmetic does not overflow before widening
     * to long; show() uses it as the minimum gap between two automatic showings when ignoring is
     * allowed.
     */
    private static final long THREE_DAYS_MILLIS = 3 * 24 * 60 * 60 * 1000;

    private static final int ZERO_INDEX = 0;

    private static final int ZERO_DELAY = 0;

    /**
     * Result codes passed to StatusListener.onStatusChanged; each is assigned on exactly the path
     * its name describes in show(), the close button, the network callbacks or the bind callback.
     */
    public static final int RESULT_CLOSED = 3;

    public static final int RESULT_SUCCESS = 1;

    public static final int RESULT_FAILURE = 2;

    public static final int RESULT_IGNORED = 4;

    public static final int RESULT_TIMED_OUT = 5;

    public static final int RESULT_NO_COUNTRY = 8;

    public static final int RESULT_DISALLOWED = 6;

    public static final int RESULT_NO_NETWORK = 7;

    public static final int RESULT_NOT_LOGGED_IN = 10;

    public static final int RESULT_ALREADY_BOUND = 9;

    /**
     * Preference keys holding System.currentTimeMillis() values: the last SMS send, the last
     * dismissal, and the last successful voice-code send.
     */
    public static final String LAST_SMS_KEY = "last_key";

    public static final String LAST_SHOW_KEY = "last_show_key";

    public static final String LAST_AUDIO_KEY = "last_audio_key";

    private static final int TIP_THRESHOLD_SECONDS = 15;

    private static final String ALLOW_IGNORE_KEY = "allow_ignore";

    private static final String SHOULD_SHOW_KEY = "should_show";

    private static final String BIND_MOBILE_KEY = "bind_mobile";

    public static final String RESOURCE_FILE = "registdialog.json";

    /**
     * Colour and drawable resources are static, so the setters below change the styling of every
     * dialog created afterwards, not just one instance.
     */
    @ColorRes
    public static int GET_SMS_COLOR = R.color.get_sms_color;

    @ColorRes
    public static int AUDIO_COLOR = R.color.get_audio_color;

    /**
     * Last valid number typed, kept across instances; setupListeners puts it back into the phone
     * field.
     */
    public static String LAST_PHONE_NUMBER;

    /**
     * Last captcha text typed, restored only when an SMS countdown is still running on creation.
     */
    public static String LAST_CODE_INPUT;

    @DrawableRes
    public static int GET_SMS_BACKGROUND = R.drawable.bg_btn_green_get_sms;

    @DrawableRes
    public static int GET_SMS_FULL_BACKGROUND = R.drawable.bg_btn_green_full_get_sms;

    /**
     * Full countdown length. smsRemainingMillis equal to this value is the marker for "no SMS
     * countdown running", which updateSmsButton, the captcha watcher and setupListeners all test.
     */
    public long smsTotalMillis;

    public CountDownTimer smsTimer;

    public TextView titleView;

    public TextView descriptionView;

    public ClearEditText phoneInput;

    public LinearLayout maskImageLayout;

    public EditText maskImageInput;

    public ImageView maskImageView;

    public EditText maskCodeInput;

    public LinearLayout audioHintLayout;

    public OnDismissListener dismissListener;

    public Context context;

    public long lastSmsTime;

    public Button smsButton;

    public Button bindButton;

    public Button closeButton;

    public AudioCountDownTimer audioTimer;

    public TextView timerText;

    public TextView audioText;

    public TextView tagText;

    private boolean loadingMask;

    public StatusListener statusListener;

    public CountDownListener countDownListener;

    /**
     * Milliseconds left on the SMS countdown; the constructor derives it from the stored send time
     * and each timer tick updates it.
     */
    public long smsRemainingMillis;

    public String smsButtonText = "";

    public long audioTotalMillis;

    public long audioRemainingMillis;

    /**
     * Stays -1 until some path assigns a code; dismiss() reports whatever value it holds at that
     * moment.
     */
    public int resultCode = -1;

    /**
     * Both flags default to true and are overwritten only when the loadConfig callback runs.
     */
    public boolean allowIgnore = true;

    public boolean shouldShow = true;

    /**
     * Captcha token and image shared by all instances; verifyAndSendCode does nothing while it is
     * null.
     */
    public static MaskCode MASK_CODE;

    /**
     * Static, so a listener registered once receives bind results from any instance.
     */
    public static BindListener BIND_LISTENER;

    /**
     * The public constructor always uses the no-title style and a one-minute countdown for both
     * SMS and voice codes.
     */
    public RegisterPhoneDialog(Context context) {
        this(context, R.style.noTitleDialog);
    }

    public static void setBindListener(BindListener listener) {
        BIND_LISTENER = listener;
    }

    /**
     * Builds a fresh timer from the current remaining time, so a countdown restored from
     * preferences continues where it stopped rather than starting over from the full length.
     */
    private void startSmsTimer() {
        smsTimer = new SmsCountDownTimer(smsRemainingMillis);
        smsTimer.start();
        Logger.debug("AccountRegisterPhoneDialog: count down timer startActivity....." + smsRemainingMillis);
    }

    /**
     * type 1 sends an SMS code and any other value sends a voice code. The number is checked
     * locally first, and the captcha is then verified with the server before anything is sent. If
     * no captcha has been fetched yet, the method returns without any feedback.
     */
    private void verifyAndSendCode(final int type) {
        final String mobileNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobileNumber) || !PasswordCipher.isMobileNumber(mobileNumber)) {
            Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return;
        }

        // The captcha text is sent together with the token that came with the image; a token from
        // an older image would not match newly typed text.
        String maskCode = maskImageInput.getText().toString();
        if (MASK_CODE != null) {
            Logger.debug("AccountRegisterPhoneDialog: verify startActivity: " + MASK_CODE.getToken() + ", img:" + MASK_CODE.getImg());

            AccountApi.verifyImageCode(maskCode, MASK_CODE.getToken(), new CaptchaCallback() {

                @Override
                public void onSuccess(int code, String msg) {
                    Logger.debug("AccountRegisterPhoneDialog: verify success: " + msg);
                    // The server's message string "1" is the only value taken as a correct
                    // captcha; any other message counts as a wrong code.
                    if (msg.equals(SUCCESS_CODE)) {

                        if (type == 1) {
                            // sendSmsCode returns true as soon as the request has been issued, so
                            // the countdown and stored send time start before the server answers.
                            // On a server error, the callback's smsTimer.onFinish() undoes the
                            // countdown.
                            if (sendSmsCode()) {
                                beginSmsCountdown();
                                PreferenceHelper.getInstance(context).putLong(LAST_SMS_KEY, System.currentTimeMillis());
                            }
                        }
                        else {
                            sendVoiceCode();
                        }

                    }
                    else {
                        // A wrong captcha reports RESULT_FAILURE but leaves the dialog open; the
                        // user can tap the image to load a new one.
                        reportFailure(msg);
                        Toast.makeText(context, R.string.mask_code_error, Toast.LENGTH_SHORT).show();
                        resultCode = RESULT_FAILURE;
                        if (statusListener != null) {
                            statusListener.onStatusChanged(resultCode);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, Throwable cause) {
                    Toast.makeText(context, R.string.networkIsUnavailable, Toast.LENGTH_SHORT).show();
                    reportFailure(msg);
                    resultCode = RESULT_FAILURE;
                    if (statusListener != null) {
                        statusListener.onStatusChanged(resultCode);
                    }
                }

                // Records the failure under the get-code event for SMS, or under the voice-code
                // event otherwise; a null message is logged as an empty string.
                private void reportFailure(String msg) {
                    HashMap<String, String> resultMap = new HashMap<String, String>();
                    resultMap.put(RESULT_KEY, FAILURE_VALUE);
                    if (msg != null) {
                        resultMap.put(MESSAGE_KEY, msg);
                    }
                    else {
                        resultMap.put(MESSAGE_KEY, "");
                    }
                    if (type == 1) {
                        Analytics.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(), EVENT_GET_CODE, resultMap);
                    }
                    else {
                        Analytics.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(), EVENT_BIND_VOICE_CODE, resultMap);
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Static pass-throughs used by the listeners and callbacks to reach the private members of a
     * given instance.
     */
    public static void refreshMaskImageFor(RegisterPhoneDialog dialog) {
        dialog.loadMaskImage();
    }

    public static void verifyAndSendCodeFor(RegisterPhoneDialog dialog, int code) {
        dialog.verifyAndSendCode(code);
    }

    public static boolean isLoadingMaskFor(RegisterPhoneDialog dialog) {
        return dialog.loadingMask;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setLoadingMaskFor(RegisterPhoneDialog dialog, boolean loadingMask) {
        dialog.loadingMask = loadingMask;
        return loadingMask;
    }

    public static void bindPhoneFor(RegisterPhoneDialog dialog) {
        dialog.bindPhoneNumber();
    }

    /**
     * Silently does nothing when the number fails the local check. The verification code is not
     * checked here, but the bind button is only enabled while that field is non-empty.
     */
    private void bindPhoneNumber() {

        final String phone = phoneInput.getText().toString();
        final String checkCode = maskCodeInput.getText().toString();

        if (!PasswordCipher.isMobileNumber(phone)) {
            return;
        }

        final Map<String, String> resultMap = new HashMap<String, String>();

        // The request carries the SDK's current access token, so the bind applies to the account
        // that is logged in.
        BindMobilePhoneRequest request = new BindMobilePhoneRequest.BindMobilePhoneRequestBuilder(SdkConfig.getInstance().getAccessToken(), phone, checkCode).build();
        AccountApi2.getInstance().bindMobilePhone(context, request, new AccountCallback<BoolResponseA>() {

            @Override
            public boolean shouldShowError(int errorCode, BoolResponseA response) {
                // Any bind error fetches a new captcha image and tells the static BindListener to
                // cancel. Whether an error message is shown is then left to the base callback.
                refreshMaskImageFor(RegisterPhoneDialog.this);

                resultCode = RESULT_FAILURE;
                resultMap.put(RESULT_KEY, FAILURE_VALUE);
                if (response != null) {
                    resultMap.put(MESSAGE_KEY, response.getMessage());
                }
                else {
                    resultMap.put(MESSAGE_KEY, "");
                }
                Analytics.getInstance().trackEventWithParams(getClass().getName(), EVENT_CONFIRM, resultMap);
                if (statusListener != null) {
                    statusListener.onStatusChanged(resultCode);
                }

                BindListener listener = getBindListener();
                if (listener != null) {
                    listener.onCancel();
                }

                return super.shouldShowError(errorCode, response);
            }

            @Override
            public void onSuccessResult(BoolResponseA response) {
                Toast.makeText(context, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();
                // Updates the cached user record and notifies observers, so a later show() sees a
                // mobile number and returns RESULT_ALREADY_BOUND.
                AccountManager.getInstance().getUserInfo().setMobile(phone);
                AccountManager.getInstance().notifyUserChanged();

                // Must be assigned before dismiss() below, because dismiss() passes resultCode to
                // the StatusListener; reversing the order would report the previous code.
                resultCode = RESULT_SUCCESS;

                resultMap.put(RESULT_KEY, SUCCESS_VALUE);
                Analytics.getInstance().trackEventWithParams(getClass().getName(), EVENT_CONFIRM, resultMap);

                RegisterPhoneDialog.this.dismiss();

                if (BIND_LISTENER != null) {
                    BIND_LISTENER.onSuccess(phone);
                }
            }
        });

    }

    public static BindListener getBindListener() {
        return BIND_LISTENER;
    }

    /**
     * Fetches a new captcha token, then its image. The loadingMask flag stops the phone-number
     * watcher from starting a second fetch while one is running. Every outcome clears the flag:
     * image success, image error and token failure.
     */
    private void loadMaskImage() {

        maskImageView.setBackgroundResource(R.drawable.ic_bind_number_loading);
        // 0xFFFFFF as an ARGB int has zero alpha, so this transparent drawable clears the old
        // captcha and lets the loading background show through.
        maskImageView.setImageDrawable(new ColorDrawable(0xFFFFFF));
        loadingMask = true;
        AccountApi.requestMaskCode(new RestVolleyCallback<MaskCode>() {
            @Override
            public void onSuccess(int statusCode, MaskCode rawData, Map<String, String> headers, boolean isFromCache, long duration, String message) {

                Logger.debug("AccountRegisterPhoneDialog: get success: " + rawData.getToken() + ", img:" + rawData.getImg());

                // Replaced before the image arrives, so a captcha typed against the previous image
                // is now verified against the new token.
                MASK_CODE = rawData;

                // The server setting (ServerUrls) points the captcha host at that server, its
                // scheme with it.
                String server = ServerUrls.serverOverride();
                String scheme = server == null ? HTTPS_PREFIX : server.substring(0, server.indexOf(':') + 1);
                // The appended current-millis parameter makes every request URL distinct.
                RestVolleyImageLoader.instance(context).loadImage(scheme + rawData.getImg() + "&timestamp=" + System.currentTimeMillis(), new ImageLoaderCompat.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        maskImageView.setImageResource(R.mipmap.ic_phone_dialog_refresh);
                        maskImageView.setBackgroundResource(R.mipmap.ic_phone_dialog_refresh);
                        setLoadingMaskFor(RegisterPhoneDialog.this, false);
                    }

                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {

                        // The bitmap is shown only if the captcha row is already visible, but it
                        // is always cached in MASK_CODE so the phone watcher can display it later
                        // without fetching again.
                        if (maskImageLayout.getVisibility() == View.VISIBLE) {
                            maskImageView.setImageBitmap(response.getBitmap());
                        }

                        MASK_CODE.setBitmap(response.getBitmap());
                        setLoadingMaskFor(RegisterPhoneDialog.this, false);

                    }
                });

            }

            @Override
            public void onFail(int statusCode, MaskCode rawData, Map<String, String> headers, boolean isFromCache, long duration, String message) {
                // A failed token request leaves MASK_CODE as it was, so verifyAndSendCode keeps
                // using the old token, or does nothing if none was ever fetched.
                maskImageView.setImageResource(R.mipmap.ic_phone_dialog_refresh);
                maskImageView.setBackgroundColor(0xFFFFFF);
                resultCode = RESULT_FAILURE;
                setLoadingMaskFor(RegisterPhoneDialog.this, false);
                if (statusListener != null) {
                    statusListener.onStatusChanged(resultCode);
                }
            }

        });

    }

    public static void setGetSmsFullBackground(int drawableId) {
        GET_SMS_FULL_BACKGROUND = drawableId;
    }

    public static void setGetSmsBackground(int drawableId) {
        GET_SMS_BACKGROUND = drawableId;
    }

    public static void setGetSmsColor(@ColorRes int color) {
        GET_SMS_COLOR = color;
    }

    public RegisterPhoneDialog setTitleText(@StringRes int resId) {
        titleView.setText(resId);
        return this;
    }

    public RegisterPhoneDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public RegisterPhoneDialog setSmsButtonText(String text) {
        smsButtonText = text;
        return this;
    }

    public RegisterPhoneDialog setCountDownListener(CountDownListener listener) {
        countDownListener = listener;
        return this;
    }

    /**
     * Enabled shows the plain label. Disabled shows the label during the first second after a
     * (re)start and idle state, and the whole seconds left otherwise. With a total of 60000:
     * remaining 59500 shows the label, and remaining 42300 shows "42 s".
     */
    public void updateSmsButton(boolean isEnabled) {
        if (isEnabled) {
            this.smsButton.setEnabled(true);

            smsButton.setTextColor(context.getResources().getColor(GET_SMS_COLOR));
            smsButton.setText(smsButtonText);
        }
        else {
            this.smsButton.setEnabled(false);
            smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));

            if (smsRemainingMillis >= (smsTotalMillis - ONE_SECOND_MILLIS)) {
                smsButton.setText(smsButtonText);
            }
            else {
                int seconds = (int) (smsRemainingMillis / ONE_SECOND_MILLIS);
                smsButton.setText(seconds + " s");
            }
        }
    }

    /**
     * The SMS button stays disabled until SmsCountDownTimer.onFinish enables it again.
     */
    public void beginSmsCountdown() {
        smsButton.setEnabled(false);
        smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
        startSmsTimer();
    }

    /**
     * Stores the dismissal time that show() compares against the three-day interval, so any
     * dismissal, including a successful bind, restarts that interval.
     */
    @Override
    public void dismiss() {
        PreferenceHelper.getInstance(context).putLong(LAST_SHOW_KEY, System.currentTimeMillis());
        if (statusListener != null) {
            statusListener.onStatusChanged(resultCode);
        }
        Analytics.getInstance().trackEvent(getClass().getName(), EVENT_CLOSE);
        super.dismiss();
    }

    /**
     * make layout params OK.
     * 
     * @return this dialog
     */
    public RegisterPhoneDialog prepareLayout() {
        // Must run before show(): it installs every click, text and dismiss listener and starts
        // the config load. Without it, the buttons do nothing and setOnDismissListener callbacks
        // never fire.
        setupListeners();
        loadConfig();
        Window window = getWindow();
        if (window != null) {
            window.setLayout((int) (DeviceUtils.getScreenSize().x * WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return this;
    }

    /**
     * Returns false only when the local number check fails; true means the request was issued, not
     * that the call will arrive. Unlike the SMS path, the countdown and stored send time start
     * only after the server reports success.
     */
    public boolean sendVoiceCode() {

        String mobileNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobileNumber) || !PasswordCipher.isMobileNumber(mobileNumber)) {
            Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (audioTimer == null || audioRemainingMillis == audioTotalMillis) {
            // A new timer is created with whatever time remains whenever no countdown is running.
            audioTimer = new AudioCountDownTimer(audioRemainingMillis);
        }

        final Map<String, String> resultMap = new HashMap<String, String>();

        // The same request as the SMS path, except that setMsgType(2) is set.
        SendSmsValidCodeRequest request = new SendSmsValidCodeRequest.SendSmsValidCodeRequestBuilder(1004).setMobile(mobileNumber).setMsgType(2).build();
        AccountApi2.getInstance().sendSms(context, request, new AccountCallback<StringResultA>() {

            @Override
            public boolean shouldShowError(int errorCode, StringResultA response) {
                // Calling onFinish directly restores the "get voice code" link and resets the
                // remaining time to the full length.
                if (audioTimer != null) {
                    audioTimer.onFinish();
                }

                resultCode = RESULT_FAILURE;
                if (statusListener != null) {
                    statusListener.onStatusChanged(resultCode);
                }
                resultMap.put(RESULT_KEY, FAILURE_VALUE);
                if (response != null) {
                    resultMap.put(MESSAGE_KEY, response.getMessage());
                }
                else {
                    resultMap.put(MESSAGE_KEY, "");
                }
                Analytics.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(), EVENT_BIND_VOICE_CODE, resultMap);
                return super.shouldShowError(errorCode, response);
            }

            @Override
            public void onSuccessResult(StringResultA response) {
                Toast.makeText(context, R.string.dialog_register_phone_audio, Toast.LENGTH_LONG).show();

                resultMap.put(RESULT_KEY, SUCCESS_VALUE);
                Analytics.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(), EVENT_BIND_VOICE_CODE, resultMap);

                // Restarts the timer that was created above with the remaining time at that point.
                audioTimer.start();
                PreferenceHelper.getInstance(context).putLong(LAST_AUDIO_KEY, System.currentTimeMillis());
            }
        });

        return true;
    }

    public Button getBindButton() {
        return bindButton;
    }

    public Button getCloseButton() {
        return closeButton;
    }

    public Button getSmsButton() {
        return smsButton;
    }

    public CountDownTimer getSmsTimer() {
        return smsTimer;
    }

    /**
     * Checks the number and issues the SMS request. It does not start the countdown;
     * verifyAndSendCode does that when this returns true.
     */
    public boolean sendSmsCode() {

        String mobileNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobileNumber) || !PasswordCipher.isMobileNumber(mobileNumber)) {
            Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }

        final Map<String, String> resultMap = new HashMap<String, String>();

        SendSmsValidCodeRequest sendSmsRequest = new SendSmsValidCodeRequest.SendSmsValidCodeRequestBuilder(1004).setMobile(mobileNumber).build();
        AccountApi2.getInstance().sendSms(context, sendSmsRequest, new AccountCallback<StringResultA>() {

            @Override
            public boolean shouldShowError(int errorCode, StringResultA response) {
                // Resets the SMS button to its idle state and fetches a new captcha, through
                // SmsCountDownTimer.onFinish.
                if (smsTimer != null) {
                    smsTimer.onFinish();
                }

                resultCode = RESULT_FAILURE;
                if (statusListener != null) {
                    statusListener.onStatusChanged(resultCode);
                }
                resultMap.put(RESULT_KEY, FAILURE_VALUE);

                if (response != null) {
                    resultMap.put(MESSAGE_KEY, response.getMessage());
                }
                else {
                    resultMap.put(MESSAGE_KEY, "");
                }

                Analytics.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(), EVENT_GET_CODE, resultMap);
                return super.shouldShowError(errorCode, response);
            }

            @Override
            public void onSuccessResult(StringResultA response) {
                Toast.makeText(context, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();

                resultMap.put(RESULT_KEY, SUCCESS_VALUE);
                Analytics.getInstance().trackEventWithParams(RegisterPhoneDialog.class.getName(), EVENT_GET_CODE, resultMap);
            }
        });

        return true;
    }

    /**
     * Loads the config asynchronously, so show() may run with the default true flags if it is
     * called before the callback fires.
     */
    public void loadConfig() {

        HJKitResource resource = new HJKitResource(RESOURCE_FILE, HJKitResourceType.CONFIG);
        DoraemonSDK.getInstance().loadResource(context, resource, new DoraemonSDK.LoadResourceCallback() {

            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D model) {
                try {
                    // The "bind_mobile" entry is parsed as JSON and installed as the model's
                    // config, so the two keys below are looked up inside that object. Text that is
                    // not valid JSON throws, and the catch below leaves the remaining flags
                    // unchanged.
                    String config = ((HJKitConfigAssembledResourceModel) model).getConfig(BIND_MOBILE_KEY);
                    JSONObject json = new JSONObject(config);
                    ((HJKitConfigAssembledResourceModel) model).setConfig(json);

                    String isIgnorable = ((HJKitConfigAssembledResourceModel) model).getConfig(ALLOW_IGNORE_KEY);
                    if (!TextUtils.isEmpty(isIgnorable)) {
                        isIgnorable = isIgnorable.trim();
                    }
                    // Boolean.valueOf yields true only for "true", ignoring case. A missing key or
                    // any other text sets the flag to false; for should_show, that makes show()
                    // report RESULT_DISALLOWED.
                    allowIgnore = Boolean.valueOf(isIgnorable);

                    String shouldShowString = ((HJKitConfigAssembledResourceModel) model).getConfig(SHOULD_SHOW_KEY);
                    if (!TextUtils.isEmpty(shouldShowString)) {
                        shouldShowString = shouldShowString.trim();
                    }
                    shouldShow = Boolean.valueOf(shouldShowString);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Ticks once a second. It stores the remaining time, redraws the button, forwards each tick to
     * the optional CountDownListener, and reveals the voice-code hint.
     */
    public class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture) {
            super(millisInFuture, ONE_SECOND_MILLIS);
            Logger.debug("AccountRegisterPhoneDialog: count down timer init....." + millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (countDownListener != null) {
                countDownListener.onTick(millisUntilFinished);
            }
            smsRemainingMillis = millisUntilFinished;

            updateSmsButton(false);

            // show the voice code hint once the SMS has been pending for a while
            if (smsTotalMillis - smsRemainingMillis > (TIP_THRESHOLD_SECONDS * ONE_SECOND_MILLIS)) {
                // With a total of 60000, the tick at 44000 remaining gives 16000 ms elapsed, which
                // is over 15000, so the hint appears from about the sixteenth second on.
                audioHintLayout.setVisibility(View.VISIBLE);
                TIP_VISIBLE = true;
            }

        }

        @Override
        public void onFinish() {
            // Also called directly from sendSmsCode's error callback, not only when time runs out.
            Logger.debug("AccountRegisterPhoneDialog: timer finish......" + smsRemainingMillis);

            if (countDownListener != null) {
                countDownListener.onFinish();
            }

            // Each end of an SMS countdown loads a new captcha, so the next send needs a fresh
            // captcha entry.
            refreshMaskImageFor(RegisterPhoneDialog.this);

            cancel();
            // Restores the idle marker (remaining == total), which lets the captcha watcher enable
            // the button again.
            smsRemainingMillis = smsTotalMillis;

            updateSmsButton(true);
        }
    }

    /**
     * Drives the voice-code link: it hides the link and shows the seconds left while running, then
     * restores the link and resets the remaining time to the full length when finished.
     */
    public class AudioCountDownTimer extends CountDownTimer {

        public AudioCountDownTimer(long millisInFuture) {
            super(millisInFuture, ONE_SECOND_MILLIS);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            audioRemainingMillis = millisUntilFinished;
            tagText.setText(R.string.str_register_audio_tag);
            int seconds = (int) (audioRemainingMillis / ONE_SECOND_MILLIS);
            // Full-width parentheses around the seconds, e.g. "（42s）".
            timerText.setText("（" + seconds + "s" + "）");
            timerText.setVisibility(View.VISIBLE);
            audioText.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            cancel();
            timerText.setVisibility(View.GONE);
            audioText.setVisibility(View.VISIBLE);
            tagText.setText(R.string.dialog_audio_text1);
            audioText.setText(R.string.dialog_audio_text2);

            audioText.setTextColor(context.getResources().getColor(AUDIO_COLOR));

            audioRemainingMillis = audioTotalMillis;
        }
    }

    /**
     * Mirrors SmsCountDownTimer's callbacks only; the voice countdown does not report to it.
     */
    public interface CountDownListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    public interface StatusListener {
        void onStatusChanged(int resultCode);
    }

    public interface BindListener {
        void onSuccess(String phone);

        void onCancel();
    }

    public boolean isShouldShow() {
        return shouldShow;
    }

    public boolean isShouldShowFlag() {
        return shouldShow;
    }

    /**
     * Stores the listener instead of installing it. setupListeners installs its own dismiss
     * listener through super, which cancels both timers and then forwards to this one.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Runs its gates in order: region restriction, missing network country, not logged in, number
     * already bound, the should_show flag, then the three-day interval. Each gate that fails sets
     * a result code, reports it and returns without showing the window.
     */
    @Override
    public void show() {
        Analytics.getInstance().trackEvent(getClass().getName(), EVENT_SHOW_TRANSFER);
        if (RegionUtils.isRestricted(context)) {
            resultCode = RESULT_NO_NETWORK;
            if (statusListener != null) {
                statusListener.onStatusChanged(resultCode);
            }
            return;
        }

        // The empty-country gate applies only to users whose isHujia() returns true.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = tm.getNetworkCountryIso();
        if (AccountManager.getInstance().getUserInfo().isHujia() && TextUtils.isEmpty(countryIso)) {
            resultCode = RESULT_NO_COUNTRY;
            if (statusListener != null) {
                statusListener.onStatusChanged(resultCode);
            }
            return;
        }

        if (!AccountManager.getInstance().isLoggedIn()) {
            resultCode = RESULT_NOT_LOGGED_IN;
            if (statusListener != null) {
                statusListener.onStatusChanged(resultCode);
            }
            return;
        }

        String mobile = AccountManager.getInstance().getUserInfo().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            resultCode = RESULT_ALREADY_BOUND;
            if (statusListener != null) {
                statusListener.onStatusChanged(resultCode);
            }
            return;
        }

        // checking last time we prompt the dialog to user.
        long lastShowTime = PreferenceHelper.getInstance(context).getLong(RegisterPhoneDialog.LAST_SHOW_KEY, 0L);
        // lastShowTime is 0 if the dialog was never dismissed, so the interval test always passes
        // the first time.
        if (shouldShow) {

            if (allowIgnore) {
                // Example: last dismissed 2 days ago, so 172,800,000 < 259,200,000 and the dialog
                // is not shown; after 4 days it is shown.
                if ((System.currentTimeMillis() - lastShowTime) > THREE_DAYS_MILLIS) {
                    Analytics.getInstance().trackEvent(getClass().getName(), EVENT_SHOW);
                    super.show();
                }
                else {
                    // RESULT_TIMED_OUT and RESULT_DISALLOWED are assigned only when a listener is
                    // set; without one, resultCode keeps its previous value.
                    if (statusListener != null) {
                        resultCode = RESULT_TIMED_OUT;
                        statusListener.onStatusChanged(resultCode);
                    }
                }
            }
            else {
                // When ignoring is not allowed, the dialog is shown every time, regardless of when
                // it was last dismissed.
                Analytics.getInstance().trackEvent(getClass().getName(), EVENT_SHOW);
                super.show();
            }

        }
        else {
            if (statusListener != null) {
                resultCode = RESULT_DISALLOWED;
                statusListener.onStatusChanged(resultCode);
            }
        }
    }

    public RegisterPhoneDialog setStatusListener(StatusListener listener) {
        statusListener = listener;
        return this;
    }

    public RegisterPhoneDialog setConfirmText(String textString) {
        bindButton.setText(textString);
        return this;
    }

    /**
     * 
     * setDescription:(set description string). <br/>
     * 
     * @param textId
     * @return this dialog
     */
    public RegisterPhoneDialog setDescription(@StringRes int textId) {
        descriptionView.setText(textId);
        return this;
    }

    /**
     * 
     * setDescription:(set description string). <br/>
     * 
     * @param textString
     * @return this dialog
     */
    public RegisterPhoneDialog setDescription(String textString) {
        descriptionView.setText(textString);
        return this;
    }

    private RegisterPhoneDialog(Context context, int theme) {
        this(context, theme, ONE_MINUTE_MILLIS);
    }

    /**
     * A negative countDownTotalMillis leaves both totals at their default of 0 while the remaining
     * times are still computed from it.
     */
    private RegisterPhoneDialog(Context context, int theme, long countDownTotalMillis) {
        super(context, theme);

        if (countDownTotalMillis >= 0) {
            smsTotalMillis = countDownTotalMillis;
            audioTotalMillis = countDownTotalMillis;
        }

        this.context = context;
        lastSmsTime = PreferenceHelper.getInstance(context).getLong(LAST_SMS_KEY, 0L);
        long lastAudioTime = PreferenceHelper.getInstance(this.context).getLong(LAST_AUDIO_KEY, 0L);
        // remaining = last send + total - now. A send 20 s ago with a total of 60000 gives 40000.
        // A time of 0 (never sent) gives a large negative value, which setupListeners resets to
        // the full length.
        smsRemainingMillis = lastSmsTime - System.currentTimeMillis() + countDownTotalMillis;
        audioRemainingMillis = lastAudioTime - System.currentTimeMillis() + countDownTotalMillis;

        // A stored time later than now (a clock set back) would give more than the full length, so
        // it is capped at the total.
        if (smsRemainingMillis > countDownTotalMillis) {
            smsRemainingMillis = countDownTotalMillis;
        }

        if (audioRemainingMillis > countDownTotalMillis) {
            audioRemainingMillis = countDownTotalMillis;
        }

        setContentView(R.layout.dialog_register_phone);
        titleView = (TextView) findViewById(R.id.tv_title);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        phoneInput = (ClearEditText) findViewById(R.id.et_phone_number);
        maskImageLayout = (LinearLayout) findViewById(R.id.layout_mask_image);
        maskImageInput = (EditText) findViewById(R.id.et_mask_image);
        maskImageView = (ImageView) findViewById(R.id.iv_mask_image);
        maskCodeInput = (EditText) findViewById(R.id.et_mask_code);
        smsButton = (Button) findViewById(R.id.btn_get_sms);
        tagText = (TextView) findViewById(R.id.text1_tag);
        audioText = (TextView) findViewById(R.id.text2_audio);
        timerText = (TextView) findViewById(R.id.text3_timer);
        // the layout may hold the tag and audio views in the other order
        if (!AUDIO_LABEL.equalsIgnoreCase(audioText.getText().toString())) {
            TextView temp = tagText;
            tagText = audioText;
            audioText = temp;
        }
        tagText.setText(R.string.dialog_audio_text1);
        audioText.setText(R.string.dialog_audio_text2);
        audioHintLayout = (LinearLayout) findViewById(R.id.text);

        audioText.setTextColor(context.getResources().getColor(AUDIO_COLOR));
        if (TIP_VISIBLE) {
            audioHintLayout.setVisibility(View.VISIBLE);
        }

        bindButton = (Button) findViewById(R.id.dialog_bind_phone);
        closeButton = (Button) findViewById(R.id.close);

        // The bind button starts disabled and is enabled only by the verification-code watcher.
        bindButton.setEnabled(false);
        bindButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));

        smsButtonText = context != null ? context.getString(R.string.dialog_register_phone_get_sms) : smsButtonText;

    }

    /**
     * Decides from the restored remaining times whether to resume countdowns, then installs every
     * listener. It finally restores the last number and shows the cached captcha, or fetches one.
     */
    public void setupListeners() {

        // A zero or negative remaining time means the countdown has expired or never ran, so it
        // becomes the idle marker.
        if (smsRemainingMillis <= 0) {
            smsRemainingMillis = smsTotalMillis;
        }

        if (audioRemainingMillis <= 0) {
            this.audioRemainingMillis = this.audioTotalMillis;
        }

        if (audioRemainingMillis != audioTotalMillis) {
            audioTimer = new AudioCountDownTimer(audioRemainingMillis);
            audioTimer.start();
        }

        // In the middle of an SMS countdown, the button resumes its disabled countdown and the
        // captcha text typed before is put back.
        if (smsRemainingMillis != smsTotalMillis) {
            beginSmsCountdown();
            if (!TextUtils.isEmpty(LAST_CODE_INPUT)) {
                maskImageInput.setText(LAST_CODE_INPUT);
            }
        }
        else {
            // When idle, the button shows its label but stays disabled until the captcha watcher
            // sees non-empty text.
            maskImageInput.setText(null);
            updateSmsButton(true);
            smsButton.setEnabled(false);
            smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
        }

        smsButton.setBackgroundResource(GET_SMS_BACKGROUND);
        bindButton.setBackgroundResource(GET_SMS_FULL_BACKGROUND);

        maskImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshMaskImageFor(RegisterPhoneDialog.this);
            }
        });

        audioText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyAndSendCodeFor(RegisterPhoneDialog.this, 2);
            }
        });

        // Reacts only to a valid number. It remembers the number across instances, reveals the
        // captcha row, and shows the cached image or starts a fetch.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!PasswordCipher.isMobileNumber(s.toString())) {
                    return;
                }
                LAST_PHONE_NUMBER = s.toString();
                maskImageLayout.setVisibility(View.VISIBLE);
                if (MASK_CODE != null && MASK_CODE.getBitmap() != null) {
                    maskImageView.setImageBitmap(MASK_CODE.getBitmap());
                }
                else {

                    // If a token exists without a bitmap, the image fetch may still be running,
                    // and no new fetch is started.
                    if (MASK_CODE == null && !isLoadingMaskFor(RegisterPhoneDialog.this)) {
                        refreshMaskImageFor(RegisterPhoneDialog.this);
                    }
                }
                Analytics.getInstance().trackEvent(getClass().getName(), EVENT_INPUT);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        maskImageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The text is saved even when empty, so a cleared field is not restored later.
                LAST_CODE_INPUT = s.toString();
                if (s.length() > 0) {
                    // Typing a captcha enables the SMS button only when idle; during a countdown
                    // the button stays disabled.
                    if (RegisterPhoneDialog.this.smsRemainingMillis == RegisterPhoneDialog.this.smsTotalMillis) {
                        updateSmsButton(true);
                        Analytics.getInstance().trackEvent(getClass().getName(), EVENT_INPUT_CODE);
                    }

                }
                else {
                    // Clearing the captcha disables the button. During a countdown the button
                    // keeps showing the seconds left; otherwise it shows the label.
                    RegisterPhoneDialog.this.updateSmsButton(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyAndSendCodeFor(RegisterPhoneDialog.this, 1);
            }
        });

        maskCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    bindButton.setEnabled(true);
                    bindButton.setTextColor(Color.WHITE);

                }
                else {
                    bindButton.setEnabled(false);
                    bindButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closing reports RESULT_IGNORED when the config allows ignoring and RESULT_CLOSED
                // otherwise; dismiss() then delivers the code.
                if (allowIgnore) {
                    resultCode = RESULT_IGNORED;
                }
                else {
                    resultCode = RESULT_CLOSED;
                }

                RegisterPhoneDialog.this.dismiss();
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindPhoneFor(RegisterPhoneDialog.this);
            }
        });

        // Installed through super, because this class's own setOnDismissListener only stores the
        // listener for forwarding. The timers are cancelled here so they stop updating the
        // dismissed views.
        super.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (smsTimer != null) {
                    smsTimer.cancel();
                }

                if (audioTimer != null) {
                    audioTimer.cancel();
                }

                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }

            }
        });

        // setText runs the phone watcher added above, so a restored valid number reveals the
        // captcha row again.
        if (!TextUtils.isEmpty(LAST_PHONE_NUMBER)) {
            phoneInput.setText(LAST_PHONE_NUMBER);
            if (MASK_CODE != null && MASK_CODE.getBitmap() != null) {
                maskImageView.setImageBitmap(MASK_CODE.getBitmap());
            }
            else {
                loadMaskImage();
            }

        }
        else {
            // With no saved number, a captcha is still fetched up front, so it is ready when the
            // row appears.
            loadMaskImage();
        }
    }
}
