/*
 * Turns a page's share request into a ShareModel and hands it, on the main thread, to whichever
 * handler is configured: a per-page options callback, the HJWebBrowserSDK-wide callback, or the
 * built-in ShareManager panel. When the built-in path is taken, setShareListener registers a
 * listener that sends analytics when a share starts. That listener also reports success or failure
 * back to the page by calling the JavaScript function named by shareCallBack through JsBridge.
 * Both share overloads record a BI event through the base class after dispatching, whichever
 * handler ran.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.processor.InstantShareInfoDataProcessor;

import app.sdk.core.analytics.Analytics;
import app.bridge.JsCallback;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.model.ShareModel;
import app.share.wechat.MiniProgramMedia;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserShareUtils extends BaseWebBrowserShareUtils {

    /**
     * Registers the listener on the ShareManager obtained for this context. callback and
     * shareCallBack are captured so later share results are reported to the same page function
     * that asked for the share, and source is used only to tag the analytics event.
     */
    public static void setShareListener(final Context activity, final JsCallback callback, final String source, final String shareCallBack) {
        ShareManager.getInstance(activity).setShareListener(new ShareManager.ShareListener() {
            // Defers entirely to the ShareManager.ShareListener default handling when the target
            // client app is missing.
            public void noClientInstalled(Context context, ShareModel model, ShareChannel shareChannel) {
                super.noClientInstalled(context, model, shareChannel);
            }

            public void onShareStart(ShareModel model, ShareChannel shareChannel) {
                HashMap<String, String> propertyMap = new HashMap<String, String>();

                // mTag holds the page's extra data as a JSON object string, and each of its keys
                // is copied as a string property, e.g. {"from":"home"} adds from=home. If parsing
                // fails, the stack trace is printed and the share is still tracked with the fixed
                // properties below.
                try {
                    String e = (String)model.mTag;
                    if(!TextUtils.isEmpty(e)) {
                        JSONObject key = new JSONObject(e);
                        Iterator<String> iterator = key.keys();

                        while(iterator.hasNext()) {
                            String itemKey = iterator.next();
                            propertyMap.put(itemKey, key.getString(itemKey));
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // These fixed keys are put after the extra data, so they overwrite any same-named
                // key from the page's data. platform is the channel value mapped through
                // InstantShareInfoDataProcessor.
                propertyMap.put("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue()));
                propertyMap.put("link", model.link);
                propertyMap.put("source", source);
                Analytics.getInstance().trackShare(activity, InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue()), model.link, propertyMap);
            }

            public void onShareSuccess(ShareModel model, ShareChannel shareChannel) {
                // Builds a success response carrying the localized message and the platform, then
                // invokes the page's shareCallBack function with that JSON.
                String callJsString = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage(activity.getString(R.string.share_success)).putData("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue())).toJsonString();
                JsBridge.callJSMethod(callback, shareCallBack, callJsString);
            }

            public void onShareFail(ShareModel model, ShareChannel shareChannel) {
                // Uses the same response shape as success but with fail status, so the page can
                // tell outcomes apart by status while reading platform the same way.
                String callJsString = ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(activity.getString(R.string.share_fail)).putData("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue())).toJsonString();
                JsBridge.callJSMethod(callback, shareCallBack, callJsString);
            }

            // A cancel sends nothing to the page and records nothing.
            public void onShareCancel(ShareModel model, ShareChannel shareChannel) {
            }
        });
    }

    /**
     * Posts the work to the main looper so the share panel and callbacks run on the UI thread,
     * whatever thread the bridge call arrives on. All arguments are captured as finals for the
     * posted Runnable.
     */
    public static void share(final Activity activity, final JsCallback callback, final ShareInfo shareInfo, final String source, final String shareCallBack, final BaseWebBrowserOptions options) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                ShareModel model = new ShareModel();
                model.shareTitle = shareInfo.getTitle();
                model.description = shareInfo.getDescription();
                model.link = shareInfo.getLink();
                model.imageUrl = shareInfo.getImageUrl();
                // The extra data travels in mTag so onShareStart can read it back for analytics.
                model.mTag = shareInfo.getExtraData();
                // Mini-program media is attached only when both the user name and the path are
                // present; otherwise the model stays a plain link share.
                if(shareInfo.getUserName() != null && shareInfo.getPath() != null) {
                    model.shareMedia = new MiniProgramMedia(shareInfo.getUserName(), shareInfo.getPath(), shareInfo.getLink());
                }
                // Each callback is looked up in options first and falls back to the SDK singleton
                // when options is null or has none set.
                BaseHJWebBrowserSDK.ShareCallback shareCallback;
                if(options != null && options.getShareCallback() != null) {
                    shareCallback = options.getShareCallback();
                } else {
                    shareCallback = HJWebBrowserSDK.getInstance().getShareCallback();
                }
                BaseHJWebBrowserSDK.ResponseShareCallback responseShareCallback;
                if(options != null && options.getResponseShareCallback() != null) {
                    responseShareCallback = options.getResponseShareCallback();
                } else {
                    responseShareCallback = HJWebBrowserSDK.getInstance().getResponseShareCallback();
                }

                // ShareCallback wins over ResponseShareCallback even when the former comes from
                // the SDK and the latter from options. Only ResponseShareCallback receives
                // callback and shareCallBack, so on the ShareCallback path this code sends the
                // page no result. Only the built-in panel path gets the listener above.
                if(shareCallback != null) {
                    shareCallback.onShare(activity, model);
                } else if(responseShareCallback != null) {
                    responseShareCallback.onShare(activity, model, callback, shareCallBack);
                } else {
                    ShareManager.getInstance(activity).showSharePanel(activity, model, shareInfo.getTitle());
                    WebBrowserShareUtils.setShareListener(activity, callback, source, shareCallBack);
                }

                // Runs after dispatch on all three paths, so the BI event is recorded whether or
                // not an external handler took the share.
                BaseWebBrowserShareUtils.setBIEventForShare(activity, model, source);
            }
        });
    }

    /**
     * Mini-program variant: the model always carries MiniProgramMedia, built from whatever user
     * name and path are supplied, and there is no ResponseShareCallback tier.
     */
    public static void share(final Activity activity, final JsCallback callback, final ShareMiniProgramInfo miniProgramInfo, final String source, final String miniProgramShareCallback, final BaseWebBrowserOptions options) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                ShareModel model = new ShareModel();
                model.shareTitle = miniProgramInfo.getTitle();
                model.description = miniProgramInfo.getDescription();
                model.link = miniProgramInfo.getLink();
                model.imageUrl = miniProgramInfo.getImageUrl();
                model.mTag = miniProgramInfo.getExtraData();
                model.shareMedia = new MiniProgramMedia(miniProgramInfo.getUserName(), miniProgramInfo.getPath(), miniProgramInfo.getLink());
                BaseHJWebBrowserSDK.MiniProgramShareCallback miniProgramCallback;
                if(options != null && options.getMiniProgramShareCallback() != null) {
                    miniProgramCallback = options.getMiniProgramShareCallback();
                } else {
                    miniProgramCallback = HJWebBrowserSDK.getInstance().getMiniProgramShareCallback();
                }

                // With no mini-program callback, the share goes straight to
                // ShareManager.shareMiniProgram without a panel, and the listener reports its
                // result to miniProgramShareCallback.
                if(miniProgramCallback != null) {
                    miniProgramCallback.onShareMiniProgram(activity, model);
                } else {
                    ShareManager.getInstance(activity).shareMiniProgram(activity, model);
                    WebBrowserShareUtils.setShareListener(activity, callback, source, miniProgramShareCallback);
                }

                BaseWebBrowserShareUtils.setBIEventForShare(activity, model, source);
            }
        });
    }
}
