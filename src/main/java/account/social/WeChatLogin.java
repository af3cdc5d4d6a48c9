/*
 * WeChat OAuth login that exchanges WeChat's authorization code for an access token over HTTP. The
 * constructor registers responseHandler on BaseWXEntryActivity, and login sends a SendAuth request
 * through the WeChat API. The handler's onResp then requests the token, parses the JSON reply into
 * a SocialLoginInfo and reports to the listener. Each outcome clears the registered handler, and
 * creating another WeChatLogin replaces it, so one instance serves one response.
 */
package account.social;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.di.component.ServerUrls;

import net.jalvovia.request.AccountRequest;
import net.jalvovia.request.CaptchaCallback;
import net.jalvovia.request.HttpConnectOptions;
import net.jalvovia.request.HttpRequestManager;

import share.platform.Platform;
import share.platform.ShareConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLogin extends SocialLogin {
    private BaseWXEntryActivity.SendAuthHandler responseHandler = new BaseWXEntryActivity.SendAuthHandler() {

        // Requests coming from WeChat are ignored; only responses are handled.
        @Override
        public void onReq(Context context, SendAuth.Req req) {

        }

        @Override
        public void onResp(final Context context, SendAuth.Resp resp) {
            String code = resp.code;
            // A null or empty code is treated as a cancel.
            if (!TextUtils.isEmpty(code)) {
                // The server_url setting (ServerUrls) points the exchange at that server.
                String server = ServerUrls.serverOverride();
                // The exchange path is appended to either the override plus "weixin/" or WeChat's
                // public API base, so an override S gives S + "weixin/sns/oauth2/access_token";
                // the app id, secret, code and grant type go as parameters.
                AccountRequest request = new AccountRequest((server != null ? server + "weixin/" : "https://api.weixin.qq.com/") + "sns/oauth2/access_token", "")
                        .addParam("appid", ShareConfig.getWeixinKey(context))
                        .addParam("secret", ShareConfig.getWeixinSecret(context))
                        .addParam("code", code)
                        .addParam("grant_type", "authorization_code");

                HttpRequestManager.INSTANCE.execute(request, new CaptchaCallback() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when a key is missing, so a reply that lacks any of
                            // the four keys ends in the catch branch; a numeric expires_in comes
                            // back in its string form.
                            String access_token = jsonObject.getString("access_token");
                            String openid = jsonObject.getString("openid");
                            String expires_in = jsonObject.getString("expires_in");
                            String refresh_token = jsonObject.getString("refresh_token");

                            SocialLoginInfo info = new SocialLoginInfo();
                            info.openId = openid;
                            info.accessToken = access_token;
                            info.refreshToken = refresh_token;
                            info.expiresIn = expires_in;
                            info.platformValue = Platform.PLATFORM_WEIXIN.getValue();
                            if (listener != null) {
                                listener.onSuccess(info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFail(WeChatLogin.this.context.getString(R.string.error_tryagain));
                            }
                        }
                        // Cleared after both a parsed and an unparsable reply.
                        BaseWXEntryActivity.setSendAuthHandler(null);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(int statusCode, String response, Throwable ex) {
                        // A non-null response body becomes the failure message; otherwise the
                        // generic retry string is used.
                        if (response != null) {
                            if (listener != null) {
                                listener.onFail(response);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(WeChatLogin.this.context.getString(R.string.error_tryagain));
                            }
                        }
                        BaseWXEntryActivity.setSendAuthHandler(null);
                    }

                }, "", HttpConnectOptions.getDefault());

            } else {
                if (listener != null) {
                    listener.onCancel();
                }
                BaseWXEntryActivity.setSendAuthHandler(null);
            }
        }

    };

    /**
     * Because registration happens here, even a WeChatLogin that never calls login replaces the
     * current handler.
     */
    public WeChatLogin(Context context, SocialLoginListener listener) {
        super(context, Platform.PLATFORM_WEIXIN, listener);
        // 设置处理微信返回的授权回调
        BaseWXEntryActivity.setSendAuthHandler(responseHandler);
    }

    @Override
    public boolean login() {
        SendAuth.Req req = new SendAuth.Req();
        // Returns whatever sendReq reports, and LoginManager passes that back as its own result.
        req.scope = ShareConfig.getWeixinScope(context);
        return ShareConfig.getWxApi(context).sendReq(req);
    }
}
