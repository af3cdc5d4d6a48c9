/*
 * Builds and sends a Weibo share from a ShareModel. shareWithTask stops on a null or finishing
 * activity, and shows a toast and finishes when the Weibo client is absent. Otherwise a background
 * task waits 800 ms, caches the image, and assembles a WeiboMessage from an optional webpage
 * object, an optional text object and an optional image object. The foreground step hands the
 * message to the supplied WeiboApi and turns any Throwable into a failure report and a finished
 * activity.
 */
package app.share.weibo;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.share.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;

import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.ShareReporter;
import app.share.ShareUtils;
import app.share.model.ShareModel;
import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import app.util.Logger;
import app.lib.common.util.ToastUtils2;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.openapi.WeiboApi;

import java.util.UUID;

public class WeiboShare {
    /**
     * Square bound for the webpage thumbnail: 240 by 240.
     */
    private static final int THUMB_SIZE = 240;

    /**
     * Returns null when there is neither a link nor media. Otherwise it writes the default image
     * path into an empty imageUrl on the model, which the caller later relies on, and points
     * actionUrl at the media URL in preference to the link.
     */
    private static WebpageObject buildWebpageObject(Activity activity, ShareModel shareModel) {
        WebpageObject webpage = null;
        if (!TextUtils.isEmpty(shareModel.link) || shareModel.shareMedia != null) {
            webpage = new WebpageObject();
            webpage.identify = UUID.randomUUID().toString();
            webpage.title = shareModel.shareTitle;
            webpage.description = shareModel.description;
            webpage.defaultText = shareModel.shareTitle + " " + shareModel.description;

            if (TextUtils.isEmpty(shareModel.imageUrl)) {
                shareModel.imageUrl = ShareManager.shareImagePath;
            }
            webpage.thumbData = ShareUtils.getThumbnailBytes(activity, shareModel, THUMB_SIZE, THUMB_SIZE);

            if (shareModel.shareMedia != null) {
                webpage.actionUrl = shareModel.shareMedia.url;
            } else {
                webpage.actionUrl = shareModel.link;
            }
        }
        return webpage;
    }

    public static WebpageObject createWebpageObject(Activity activity, ShareModel shareModel) {
        return buildWebpageObject(activity, shareModel);
    }

    private static void shareWithTask(final Activity activity, final WeiboApi request, final ShareModel model) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!ShareUtils.isWeiboInstalled(activity)) {
            Toast.makeText(activity, R.string.share_toast_no_weibo, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        TaskScheduler2.executeTask(new AsyncTask2<ShareModel, WeiboMessage>(model) {

            @Override
            public WeiboMessage onDoInBackground(ShareModel shareModel) {
                Logger.i("ShareDebug", "shareToSinaWeibo prepare task start");
                try {
                    // Delays preparation by 800 ms on the background thread; an interrupt is only
                    // logged and preparation continues.
                    Thread.sleep(800);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                shareModel.imageUrl = ShareUtils.copyToLocalCache(activity, shareModel.imageUrl);
                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = WeiboShare.createWebpageObject(activity, shareModel);

                // A text object is added only when both title and description are set; its text is
                // "title description " with a trailing space.
                if (!TextUtils.isEmpty(shareModel.shareTitle) && !TextUtils.isEmpty(shareModel.description)) {
                    TextObject textObj = new TextObject();
                    textObj.identify = UUID.randomUUID().toString();
                    textObj.title = shareModel.shareTitle;
                    textObj.description = shareModel.description;
                    if (!TextUtils.isEmpty(shareModel.link)) {
                        textObj.actionUrl = shareModel.link;
                    }
                    textObj.text = shareModel.shareTitle + " " + shareModel.description + " ";
                    weiboMessage.textObject = textObj;
                }

                // Excludes the default image path, which createWebpageObject may just have written
                // into imageUrl. The fallback image is therefore used only as the webpage
                // thumbnail and never as the posted image.
                if (!TextUtils.isEmpty(shareModel.imageUrl) && !shareModel.imageUrl.equals(ShareManager.shareImagePath)) {
                    // Repeats the caller's install check at build time.
                    if (ShareUtils.isWeiboInstalled(activity)) {
                        ImageObject imgObj = new ImageObject();
                        imgObj.identify = UUID.randomUUID().toString();
                        imgObj.title = TextUtils.isEmpty(shareModel.shareTitle) ? "" : shareModel.shareTitle;
                        imgObj.description = TextUtils.isEmpty(shareModel.description) ? "" : shareModel.description;
                        imgObj.actionUrl = shareModel.link;
                        // 微博分享，图片大小设定为1024*1024
                        imgObj.setImageData(ShareUtils.loadScaledBitmap(activity, shareModel.imageUrl, 1024, 1024));
                        weiboMessage.imageObject = imgObj;
                    }
                }
                Logger.i("ShareDebug", "shareToSinaWeibo prepare task end");
                return weiboMessage;
            }

            @Override
            public void onPostExecuteForeground(WeiboMessage message) {
                try {
                    Logger.i("ShareDebug", "shareToSinaWeibo share start");
                    // Any Throwable from the API takes the failure path: a failure dispatch for
                    // the Weibo channel, a toast, an event report, then finish.
                    request.shareMessage(message, true);
                    Logger.i("ShareDebug", "shareToSinaWeibo share end");
                } catch (Throwable e) {
                    ShareManager.getInstance(activity).dispatchFail(model, ShareChannel.CHANNEL_SINA_WEIBO);
                    ToastUtils2.show(activity, ShareManager.getInstance(activity)
                            .getFailToast(activity));
                    ShareReporter.reportEvent("10003", e.toString());
                    activity.finish();
                }
            }
        });
    }

    /**
     * Logs and delegates; all checks happen in shareWithTask.
     */
    public static void shareToWeibo(final Activity activity, final WeiboApi request, final ShareModel model) {
        Logger.i("ShareDebug", "shareToSinaWeibo start");
        shareWithTask(activity, request, model);
    }
}
