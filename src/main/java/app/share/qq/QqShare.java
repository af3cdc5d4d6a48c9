/*
 * Sends a ShareModel to QQ chat or to Qzone through the Tencent SDK. Each public entry first
 * checks that the QQ app package is installed. When it is not, the no-client handler runs and the
 * activity is finished, so nothing else happens. Otherwise a legacy task builds a Bundle of SDK
 * keys off the main thread, filling an empty title, link or image with app-wide defaults. Its
 * foreground callback then hands that Bundle and the caller's listener to the SDK.
 */
package app.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;

import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.ShareUtils;
import app.share.model.AudioMedia;
import app.share.model.ShareModel;
import app.share.model.VideoMedia;
import app.task.TaskScheduler2;
import share.platform.ShareConfig;

import java.util.ArrayList;

public class QqShare {
    /**
     * Returns true to continue sharing. On false the activity has already been finished, so
     * callers must return at once.
     */
    private static boolean shareOrFallback(Activity activity, ShareModel model, ShareChannel channel) {
        if (!isQqInstalled(activity)) {
            ShareManager.getInstance(activity).dispatchNoClient(activity, model, channel);
            activity.finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null context counts as not installed. A missing package makes getPackageInfo throw; the
     * exception is logged and packageInfo stays null, which gives false.
     */
    private static boolean isQqInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void shareToQq(final Activity activity, final ShareModel model, final IUiListener listener) {
        if (!shareOrFallback(activity, model, ShareChannel.CHANNEL_QQ_FRIEND)) {
            return;
        }

        TaskScheduler2.executeLegacyTask(new TaskScheduler2.LegacyAsyncTask<ShareModel, Bundle>(model) {
            @Override
            public Bundle onDoInBackground(ShareModel shareModel) {
                Bundle bundle = new Bundle();

                // This runs before the fallbacks below, so the local-path test and the image keys
                // both see the value copyToLocalCache returns. That value is also written back
                // into the model.
                shareModel.imageUrl = ShareUtils.copyToLocalCache(activity, shareModel.imageUrl);

                String targetUrl = ShareUtils.isHttpUrl(shareModel.link) ? shareModel.link : ShareManager.SHARE_URL;
                String title = TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.appName : shareModel.shareTitle;
                String imageUrl = TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.shareImagePath : shareModel.imageUrl;

                // image-only share with a local file: type 5 (image)
                if(ShareUtils.isImageOnly(shareModel) && ShareUtils.isLocalPath(shareModel.imageUrl)) {
                    bundle.putInt("req_type", 5);
                    bundle.putString("title", title);
                    bundle.putString("targetUrl", targetUrl);
                    bundle.putString("summary", shareModel.description);
                    bundle.putString("imageLocalUrl", shareModel.imageUrl);
                } else {
                    int shareType = 1;
                    // Audio keeps the link-derived targetUrl and adds the audio URL. Video
                    // replaces targetUrl with the video URL, without the http check applied above.
                    if (shareModel.shareMedia instanceof AudioMedia) {
                        shareType = 2;
                        bundle.putInt("req_type", shareType);
                        bundle.putString("audio_url", ((AudioMedia) shareModel.shareMedia).url);
                    } else if (shareModel.shareMedia instanceof VideoMedia) {
                        shareType = 1;
                        bundle.putInt("req_type", shareType);
                        targetUrl = ((VideoMedia) shareModel.shareMedia).url;
                    }

                    // The media and plain cases share these keys. The description may be null
                    // here, unlike the Qzone path, which substitutes a space.
                    bundle.putString("title", title);
                    bundle.putString("targetUrl", targetUrl);
                    bundle.putString("summary", shareModel.description);
                    bundle.putString("imageUrl", imageUrl);
                }
                return bundle;
            }

            @Override
            public void onPostExecuteForeground(Bundle result) {
                // Runs in the foreground after onDoInBackground; the listener is passed through
                // unchanged to the SDK.
                ShareConfig.createTencent(activity).shareToQQ(activity, result, listener);
            }
        });
    }

    public static void shareToQzone(final Activity activity, final ShareModel model, final IUiListener listener) {
        if (!shareOrFallback(activity, model, ShareChannel.CHANNEL_QQ_ZONE)) {
            return;
        }
        TaskScheduler2.executeLegacyTask(new TaskScheduler2.LegacyAsyncTask<ShareModel, Bundle>(model) {
            @Override
            public Bundle onDoInBackground(ShareModel shareModel) {
                Bundle bundle = new Bundle();
                shareModel.imageUrl = ShareUtils.copyToLocalCache(activity, shareModel.imageUrl);
                String title = TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.appName : shareModel.shareTitle;
                // An empty description becomes a single space rather than null.
                String summary = TextUtils.isEmpty(shareModel.description) ? " " : shareModel.description;
                String targetUrl = shareModel.link;

                // A media URL takes precedence over the link; the http check below then applies to
                // whichever value was chosen.
                if (shareModel.shareMedia instanceof AudioMedia) {
                    targetUrl = ((AudioMedia) shareModel.shareMedia).url;
                } else if (shareModel.shareMedia instanceof VideoMedia) {
                    targetUrl = ((VideoMedia) shareModel.shareMedia).url;
                }

                if (!ShareUtils.isHttpUrl(targetUrl)) {
                    targetUrl = ShareManager.SHARE_URL;
                    if (TextUtils.isEmpty(shareModel.shareTitle)
                            && TextUtils.isEmpty(shareModel.description)
                            && ShareUtils.isHttpUrl(shareModel.imageUrl)) {
                        targetUrl = shareModel.imageUrl;
                    }
                }

                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", summary);
                bundle.putString("targetUrl", targetUrl);
                // The SDK key takes a list, and here it holds exactly one entry: the model image
                // or the default image path.
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add(TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.shareImagePath : shareModel.imageUrl);
                bundle.putStringArrayList("imageUrl", imgList);
                return bundle;
            }

            @Override
            public void onPostExecuteForeground(Bundle result) {
                ShareConfig.createTencent(activity).shareToQzone(activity, result, listener);
            }
        });
    }
}
