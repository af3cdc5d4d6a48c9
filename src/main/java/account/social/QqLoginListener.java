/*
 * Adapts the Tencent IUiListener callbacks to a SocialLoginListener. onComplete takes the openid,
 * access token and expiry from the SDK's JSON response, stores them in shared preferences, and
 * reports a SocialLoginInfo tagged with the QQ platform value. A JSON parse failure turns into
 * onFail with a localized retry message; an SDK error and a cancel are passed on directly, and
 * warnings are ignored. Every forward checks that the listener is non-null first.
 */
package account.social;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.SdkConfig;
import share.platform.Platform;

public class QqLoginListener implements IUiListener{
    private Context context;
    private SocialLoginListener listener;

    public QqLoginListener(Context context, SocialLoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Object response) {
        // The response must be a JSONObject; any other type throws ClassCastException, which the
        // JSONException catch below does not handle.
        JSONObject josnObject = (JSONObject) response;
        try {
            String qqOpenId;
            String qqAccessToken;
            String qqExpire;
            // getString throws JSONException when a key is missing, so the info is built and
            // stored only when all three values are present.
            qqOpenId = josnObject.getString("openid");
            qqAccessToken = josnObject.getString("access_token");
            qqExpire = josnObject.getString("expires_in");

            SocialLoginInfo loginInfo = new SocialLoginInfo();
            loginInfo.openId = qqOpenId;
            loginInfo.accessToken = qqAccessToken;
            loginInfo.expiresIn = qqExpire;
            loginInfo.platformValue = Platform.PLATFORM_QQ.getValue();

            PreferenceHelper preference = PreferenceHelper.getInstance(SdkConfig.getInstance().getContext());
            // Stored through the SDK-wide context, not the listener's context.
            preference.putString("pref_key_qq_open_id", qqOpenId);
            preference.putString("pref_key_qq_token", qqAccessToken);
            preference.putString("pref_key_qq_expire", qqExpire);

            if (listener != null) {
                listener.onSuccess(loginInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail(context.getString(R.string.error_tryagain));
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (listener != null) {
            listener.onFail(uiError.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onWarning(int code) {

    }
}
