/*
 * Carries a page's share request into a ShareModel and dispatches it on the main thread for the X5
 * browser. Handlers are resolved from the passed options first and X5HJWebBrowserSDK second, with
 * ShareManager as the built-in fallback. On the fallback path, setShareListener makes ShareManager
 * feed analytics when a share starts. It also answers the page's named JavaScript function through
 * JsBridge on success or failure, using messages from the x5browser resources. Each share overload
 * ends by recording a BI event through the inherited setBIEventForShare.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.processor.InstantShareInfoDataProcessor;
import com.quavivik.x5browser.R;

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

public class X5WebBrowserShareUtils extends BaseWebBrowserShareUtils {

    /**
     * Registers a listener on the ShareManager obtained for this context. The JsCallback and
     * function name are captured so results go back to the page that started the share, and source
     * tags the analytics event.
     */
    public static void setShareListener(final Context activity, final JsCallback callback, final String source, final String shareCallBack) {
        ShareManager.getInstance(activity).setShareListener(new ShareManager.ShareListener() {
            @Override
            public void noClientInstalled(Context context, ShareModel model, ShareChannel shareChannel) {
                // Keeps ShareManager's default reaction when the target app is missing.
                super.noClientInstalled(context, model, shareChannel);
            }

            @Override
            public void onShareStart(ShareModel model, ShareChannel shareChannel) {
                HashMap<String, String> propertyMap = new HashMap<String, String>();
                // The extra data in mTag is expected to be a JSON object string, and every key
                // becomes a string property, e.g. {"tab":"news"} adds tab=news. If parsing fails,
                // the stack trace is printed and tracking continues with the fixed keys.
                try {
                    String tag = (String) model.mTag;
                    if (!TextUtils.isEmpty(tag)) {
                        JSONObject extralData = new JSONObject(tag);
                        Iterator<String> keys = extralData.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            propertyMap.put(key, extralData.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // platform, link and source are put last, so they override any same-named key from
                // the extra data.
                propertyMap.put("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue()));
                propertyMap.put("link", model.link);
                propertyMap.put("source", source);
                Analytics.getInstance().trackShare(activity, InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue()), model.link, propertyMap);
            }

            // Cancelling reports nothing to the page or to analytics.
            @Override
            public void onShareCancel(ShareModel model, ShareChannel shareChannel) {
            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel shareChannel) {
                // Failure and success responses differ only in status and message; both carry the
                // mapped platform.
                String callJsString = ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(activity.getString(R.string.share_fail)).putData("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue())).toJsonString();
                JsBridge.callJSMethod(callback, shareCallBack, callJsString);
            }

            @Override
            public void onShareSuccess(ShareModel model, ShareChannel shareChannel) {
                // Calls the page's function named by shareCallBack with a success JSON response.
                String callJsString = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage(activity.getString(R.string.share_success)).putData("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue())).toJsonString();
                JsBridge.callJSMethod(callback, shareCallBack, callJsString);
            }
        });
    }

    public static void share(final Activity activity, final JsCallback callback, final ShareInfo shareInfo, final String source, final String shareCallBack, final BaseWebBrowserOptions options) {
        // Posting to the main looper lets the panel and any callback touch UI regardless of the
        // caller's thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareModel model = new ShareModel();
                model.shareTitle = shareInfo.getTitle();
                model.description = shareInfo.getDescription();
                model.link = shareInfo.getLink();
                model.imageUrl = shareInfo.getImageUrl();
                // mTag keeps the extra data so onShareStart can turn it into analytics properties.
                model.mTag = shareInfo.getExtraData();
                // Without both a user name and a path, the share stays a plain link share with no
                // mini-program media.
                if(shareInfo.getUserName() != null && shareInfo.getPath() != null){
                    model.shareMedia = new MiniProgramMedia(shareInfo.getUserName(), shareInfo.getPath(), shareInfo.getLink());
                }
                // Options take precedence over the X5 SDK singleton for each callback, and a null
                // options falls straight back to the singleton.
                BaseHJWebBrowserSDK.ShareCallback cb;
                if(options != null && options.getShareCallback()!=null) {
                    cb = options.getShareCallback();
                }else{
                    cb = X5HJWebBrowserSDK.getInstance().getShareCallback();
                }
                BaseHJWebBrowserSDK.ResponseShareCallback repCb;
                if(options != null && options.getResponseShareCallback()!=null) {
                    repCb = options.getResponseShareCallback();
                }else{
                    repCb = X5HJWebBrowserSDK.getInstance().getResponseShareCallback();
                }
                // Precedence is ShareCallback, then ResponseShareCallback, then the built-in
                // panel, so an SDK-level ShareCallback beats an options-level
                // ResponseShareCallback. ShareCallback gets no JsCallback, so this code sends the
                // page no result on that path. ResponseShareCallback receives both the callback
                // and the function name.
                if (cb != null){
                    cb.onShare(activity, model);
                }else if(repCb != null){
                    repCb.onShare(activity, model, callback, shareCallBack);
                }else {
                    ShareManager.getInstance(activity).showSharePanel(activity, model, shareInfo.getTitle());
                    X5WebBrowserShareUtils.setShareListener(activity, callback, source, shareCallBack);
                }
                // The BI event is logged after dispatch on every path, including those handled
                // outside ShareManager.
                setBIEventForShare(activity, model, source);
            }
        });
    }

    /**
     * Mini-program share: MiniProgramMedia is set unconditionally from the supplied user name and
     * path, and only a MiniProgramShareCallback can take over from ShareManager.
     */
    public static void share(final Activity activity, final JsCallback callback, final ShareMiniProgramInfo miniProgramInfo, final String source, final String miniProgramShareCallback, final X5WebBrowserOptions options) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareModel model = new ShareModel();
                model.shareTitle = miniProgramInfo.getTitle();
                model.description = miniProgramInfo.getDescription();
                model.link = miniProgramInfo.getLink();
                model.imageUrl = miniProgramInfo.getImageUrl();
                model.mTag = miniProgramInfo.getExtraData();
                model.shareMedia = new MiniProgramMedia(miniProgramInfo.getUserName(), miniProgramInfo.getPath(), miniProgramInfo.getLink());
                BaseHJWebBrowserSDK.MiniProgramShareCallback cb;
                if(options != null && options.getMiniProgramShareCallback()!=null) {
                    cb = options.getMiniProgramShareCallback();
                }else{
                    cb = X5HJWebBrowserSDK.getInstance().getMiniProgramShareCallback();
                }
                // Without a callback, ShareManager shares the mini program directly with no panel,
                // and the listener answers miniProgramShareCallback.
                if (cb != null){
                    cb.onShareMiniProgram(activity, model);
                } else {
                    ShareManager.getInstance(activity).shareMiniProgram(activity, model);
                    X5WebBrowserShareUtils.setShareListener(activity, callback, source, miniProgramShareCallback);
                }
                setBIEventForShare(activity, model, source);
            }
        });
    }
}
