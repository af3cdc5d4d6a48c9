/*
 * Shares content from a web page to a social platform chosen by name. When the request carries no
 * base64 image, it shares straight away. Otherwise it asks for storage permission, writes the
 * image to a file on a background task, and then either only reports the save with a toast
 * ("download") or shares using the file path as the image. share() maps the platform name to a
 * ShareManager call and registers a listener that reports success, failure or a missing client to
 * the page under the same invoke id. The static helpers turn a ShareChannel integer value back
 * into a platform name or a missing-client message.
 */
package com.quavivik.browser.processor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.util.AppUtil;
import com.quavivik.browser.util.FileCacheUtils;
import com.quavivik.commbrowser.R;
import com.quavivik.restvolley.Task;
import com.quavivik.restvolley.TaskScheduler;

import app.util.Logger;
import app.common.util.ToastUtils;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;
import lib.common.permission.PermissionListener;
import lib.common.permission.PermissionManager;
import lib.common.permission.PermissionRequest;
import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.model.ShareModel;
import app.share.wechat.MiniProgramMedia;

public class InstantShareInfoDataProcessor implements JsHandler {
    /**
     * Platform names exchanged with the page. share() compares them exactly, case included, and
     * getPlatform() returns them in replies.
     */
    public static final String SHARE_PLATFORM_WXCIRCLE = "WXCircle";
    public static final String SHARE_PLATFORM_WXFRIENDS = "WXFriends";
    public static final String SHARE_PLATFORM_TENCENT_WEIBO = "TencentWeibo";
    public static final String SHARE_PLATFORM_SINA_WEIBO = "SinaWeibo";
    public static final String SHARE_PLATFORM_QQ = "QQ";
    public static final String SHARE_PLATFORM_QZONE = "QZone";
    /**
     * This value means "save the image only". It is handled in the post-save step and never maps
     * to a share call.
     */
    public static final String SHARE_PLATFORM_DOWNLOAD = "download";

    @Override
    public <D extends BridgeData> void process(Context context, D data, String jsBridgeInvokeId, JsCallback callback) {
        // Null data means the bridge could not parse the request, so the page gets an immediate
        // fail.
        if (data == null) {
            JsBridge.callJSMethod(callback, jsBridgeInvokeId
                    , ResponseBuilder.create()
                            .setStatus(JsBridge.STATUS_FAIL)
                            .setMessage("share fail,maybe share data json was wrong.")
                            .toJsonString());
            return;
        }

        // If there is no share callback or no context, the handler only logs, and the page
        // receives no reply for this invoke id.
        if (ShareInstance.getInstance().getShareCallback(context) == null || context == null) {
            Logger.log("no share call back");
            return;
        }

        final ShareInfo shareInfo = (ShareInfo) data;
        // A null or empty image string skips the permission request and shares with whatever
        // imageUrl the page sent.
        if (TextUtils.isEmpty(shareInfo.getBase64Image())) {
            share(context, shareInfo, jsBridgeInvokeId, callback);
        } else {
            // needGotoSetting(true) lets the user reach the system settings when the permission
            // was refused; the rationale text names the app.
            PermissionManager.with(context)
                    .request(new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .rationalMessage(AppUtil.getAppName(context) + "需要您授予相应权限才能正常工作，在设置->应用->权限中开启存储权限")
                                    .needGotoSetting(true),
                            new PermissionListener() {
                                @Override
                                public void permissionGranted() {
                                    // Decoding and writing the image run off the main thread; the
                                    // path arrives in onPostExecuteForeground, so toasts and share
                                    // calls run in the foreground.
                                    TaskScheduler.execute(new Task<Object, String>(null) {
                                        @Override
                                        public String onDoInBackground(Object o) {
                                            return saveImage2SDCard(context, shareInfo.getBase64Image(), shareInfo.getPlatform());
                                        }

                                        @Override
                                        public void onPostExecuteForeground(String imagePath) {
                                            // For "download" only a toast reports the result; no
                                            // bridge reply is sent on either outcome.
                                            if (SHARE_PLATFORM_DOWNLOAD.equals(shareInfo.getPlatform())) {
                                                if (!TextUtils.isEmpty(imagePath)) {
                                                    ToastUtils.show(context, "图片已保存至相册");
                                                } else {
                                                    ToastUtils.show(context, "保存失败");
                                                }
                                            } else {
                                                // The saved file path overwrites the page's imageUrl
                                                // before sharing, so the platform receives the local
                                                // image.
                                                if (!TextUtils.isEmpty(imagePath)) {
                                                    shareInfo.setImageUrl(imagePath);
                                                    share(context, shareInfo, jsBridgeInvokeId, callback);
                                                } else {
                                                    // A null or empty path means the save failed, so the
                                                    // page gets a share-fail reply and no share is
                                                    // attempted.
                                                    JsBridge.callJSMethod(callback, jsBridgeInvokeId, ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(context.getString(R.string.share_fail)).toJsonString());
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void permissionDenied() {
                                    // Denial only shows a toast; the page receives no reply for
                                    // this request.
                                    ToastUtils.show(context, "需要您授予相应权限才能正常工作");
                                }
                            });
        }
    }

    /**
     * The file name is derived from the base64 content itself. The caller treats a null or empty
     * return as a failed save.
     */
    private String saveImage2SDCard(Context context, String base64, String platform) {
        String fileName = FileCacheUtils.getUniqueFileName(base64);
        return FileCacheUtils.base64ToFile(context, base64, fileName, platform);
    }

    private void share(Context context, ShareInfo shareInfo, String jsBridgeInvokeId, JsCallback callback) {
        // Copies the request fields into a new ShareModel; extraData travels in the model's tag.
        ShareModel model = new ShareModel();
        model.shareTitle = shareInfo.getTitle();
        model.description = shareInfo.getDescription();
        model.link = shareInfo.getLink();
        model.imageUrl = shareInfo.getImageUrl();
        model.mTag = shareInfo.getExtraData();

        // Mini program media is attached only when both userName and path are non-null; empty
        // strings still qualify.
        if (shareInfo.getUserName() != null && shareInfo.getPath() != null) {
            model.shareMedia = new MiniProgramMedia(shareInfo.getUserName(), shareInfo.getPath(), shareInfo.getLink());
        }
        // Exact match on the platform name. "TencentWeibo", "download" with no image, or an
        // unknown name such as "wechat" all fall to the final branch and get a no-client fail
        // reply.
        if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_QQ)) {
            ShareManager.getInstance(context).shareToQq((Activity) context, model);
            // Only the five recognised branches register a listener, and it captures this call's
            // invoke id so later results reach the right page request.
            setOnShareListener(context, jsBridgeInvokeId, callback);
        } else if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_SINA_WEIBO)) {
            ShareManager.getInstance(context).shareToWeibo((Activity) context, model);
            setOnShareListener(context, jsBridgeInvokeId, callback);
        } else if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_QZONE)) {
            ShareManager.getInstance(context).shareToQzone((Activity) context, model);
            setOnShareListener(context, jsBridgeInvokeId, callback);
        } else if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_WXFRIENDS)) {
            ShareManager.getInstance(context).shareToWeixinFriend((Activity) context, model);
            setOnShareListener(context, jsBridgeInvokeId, callback);
        } else if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_WXCIRCLE)) {
            ShareManager.getInstance(context).shareToWeixinCircle((Activity) context, model);
            setOnShareListener(context, jsBridgeInvokeId, callback);
        } else {
            JsBridge.callJSMethod(callback, jsBridgeInvokeId, ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(context.getString(R.string.web_browser_no_client)).toJsonString());
        }
    }

    /**
     * Start and cancel events send nothing to the page. Success, failure and missing-client events
     * each send one reply tagged with the platform name derived from the channel.
     */
    private void setOnShareListener(final Context context, final String jsBridgeInvokeId, final JsCallback callback) {
        ShareManager.getInstance(context).setShareListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                String successJSON = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage(context.getString(R.string.share_success)).putData("platform", getPlatform(shareChannel.getValue())).toJsonString();
                JsBridge.callJSMethod(callback, jsBridgeInvokeId, successJSON);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
                // This uses the context passed to noClientInstalled, which shadows the outer
                // context captured by the listener.
                String message = getNoClientInstalledMessage(context, shareChannel.getValue());
                String noClientJSON = ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(message).putData("platform", getPlatform(shareChannel.getValue())).toJsonString();
                JsBridge.callJSMethod(callback, jsBridgeInvokeId, noClientJSON);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                String failJSON = ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(context.getString(R.string.share_fail)).putData("platform", getPlatform(shareChannel.getValue())).toJsonString();
                JsBridge.callJSMethod(callback, jsBridgeInvokeId, failJSON);
            }
        });
    }

    // channel is the value of a ShareChannel
    public static String getPlatform(int channel) {
        // The integer is matched directly; for example 4 gives "WXFriends". Any value not listed,
        // such as 6, leaves the empty string.
        String platform = "";
        switch (channel) {
            case 0:
                platform = SHARE_PLATFORM_QQ;
                break;
            case 1:
                platform = SHARE_PLATFORM_QZONE;
                break;
            case 4:
                platform = SHARE_PLATFORM_WXFRIENDS;
                break;
            case 5:
                platform = SHARE_PLATFORM_WXCIRCLE;
                break;
            case 3:
                platform = SHARE_PLATFORM_SINA_WEIBO;
                break;
            case 2:
                platform = SHARE_PLATFORM_TENCENT_WEIBO;
                break;
        }
        return platform;
    }

    public static String getNoClientInstalledMessage(Context context, int channel) {
        // A null context returns an empty message before any resource lookup.
        if (context == null)
            return "";
        // The generic no-client text stays for unlisted channels. 0 and 1 share the QQ text, 4 and
        // 5 the WeChat text.
        String message = context.getString(R.string.web_browser_no_client);
        switch (channel) {
            case 0:
            case 1:
                message = context.getString(R.string.web_browser_no_qq_client);
                break;
            case 4:
            case 5:
                message = context.getString(R.string.web_browser_no_wechat_client);
                break;
            case 3:
                message = context.getString(R.string.web_browser_no_weibo_client);
                break;
            case 2:
                message = context.getString(R.string.web_browser_no_tencent_weibo_client);
                break;
        }
        return message;
    }
}
