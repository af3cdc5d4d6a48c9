/*
 * Turns a ShareModel into a WeChat SendMessageToWX request for the chat or timeline scene.
 * shareToWeChat first checks that the WeChat app is installed and supported. If it is not, a
 * runnable posted to the UI thread reports no client for the matching channel and finishes the
 * activity. Otherwise a legacy task picks one media object by a fixed precedence, fills in the
 * title, description and thumbnail, and tags the request with a timestamped transaction. The
 * foreground callback then sends the request through the shared WX API instance.
 */
package app.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.ShareUtils;
import app.share.model.AudioMedia;
import app.share.model.ShareModel;
import app.share.model.VideoMedia;
import app.task.TaskScheduler2;
import share.platform.ShareConfig;

import java.io.File;

public class WeChatShare {
    /**
     * Thumbnail bounds: 480 for image shares and 500 otherwise, used as both width and height.
     */
    private static final int THUMB_SMALL = 480;
    private static final int THUMB_LARGE = 500;

    public static boolean isFriendScene(int scene) {
        return isFriendSceneType(scene);
    }

    /**
     * A null type yields just the millisecond timestamp; otherwise the type is prefixed, e.g.
     * "img" at 1700 ms gives "img1700".
     */
    private static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    public static String createTransaction(String type) {
        return buildTransaction(type);
    }

    public static String getFileUri(Context context, File file) {
        return buildFileUri(context, file);
    }

    /**
     * Returns null when the file is null or missing. Otherwise it builds a content URI through the
     * app's FileProvider authority (package name plus ".fileProvider"), grants the WeChat package
     * read access to it, and returns its string form.
     */
    private static String buildFileUri(Context context, File file) {
        String uri = null;
        if (file != null && file.exists()) {
            Uri imageUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileProvider", file);
            context.grantUriPermission("com.tencent.mm", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = imageUri.toString();
        }
        return uri;
    }

    /**
     * Only the chat scene counts; timeline and any other scene return false.
     */
    private static boolean isFriendSceneType(int scene) {
        return scene == SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * Returns false when the client is missing and true once the task is queued. The public
     * wrappers ignore the result, and a failure during preparation does not change it.
     */
    private static boolean shareToWeChat(final Activity activity,
                                         final ShareModel model, final int scene) {
        if (!ShareConfig.isWxAppInstalledAndSupported(activity)) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ShareChannel shareChannelEnum = scene == SendMessageToWX.Req.WXSceneSession ?
                            ShareChannel.CHANNEL_WX_FRIEND : ShareChannel.CHANNEL_WX_CIRCLE;

                    ShareManager.getInstance(activity).dispatchNoClient(activity, model, shareChannelEnum);

                    activity.finish();
                }
            };
            activity.runOnUiThread(runnable);

            return false;
        }

        TaskScheduler2.executeLegacyTask(new TaskScheduler2.LegacyAsyncTask<ShareModel, SendMessageToWX.Req>(
                model) {
            public SendMessageToWX.Req onDoInBackground(ShareModel model) {
                String type = "webpage";
                WXMediaMessage msg = new WXMediaMessage();

                // The cached path replaces imageUrl on the model before any branch below inspects
                // it.
                model.imageUrl = ShareUtils.copyToLocalCache(activity, model.imageUrl);

                WXMediaMessage.IMediaObject mediaObject = null;

                boolean isFriendSession = isFriendScene(scene);
                // Mini programs go only to chat. In other scenes this media falls through to the
                // link, image and text branches, since it is neither audio nor video.
                if (model.shareMedia instanceof MiniProgramMedia && isFriendSession) {
                    type = "miniprogram";
                    MiniProgramMedia miniProgramMedia = (MiniProgramMedia) model.shareMedia;
                    WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                    miniProgram.webpageUrl = miniProgramMedia.webpageUrl;
                    miniProgram.miniprogramType = miniProgramMedia.miniProgramType;
                    miniProgram.path = miniProgramMedia.path;
                    miniProgram.userName = miniProgramMedia.userName;
                    mediaObject = miniProgram;
                } else if (model.shareMedia instanceof AudioMedia) {
                    mediaObject = new WXWebpageObject();
                    ((WXWebpageObject) mediaObject).webpageUrl = ((AudioMedia) model.shareMedia).url;
                } else if (model.shareMedia instanceof VideoMedia) {
                    // Both the normal and the low-band video URLs take the same media URL.
                    type = "video";
                    mediaObject = new WXVideoObject();
                    ((WXVideoObject) mediaObject).videoUrl = ((VideoMedia) model.shareMedia).url;
                    ((WXVideoObject) mediaObject).videoLowBandUrl = ((VideoMedia) model.shareMedia).url;
                } else if (!TextUtils.isEmpty(model.link)) {
                    mediaObject = new WXWebpageObject();
                    ((WXWebpageObject) mediaObject).webpageUrl = model.link;
                } else if (TextUtils.isEmpty(model.shareTitle)
                        && TextUtils.isEmpty(model.description)
                        && !TextUtils.isEmpty(model.imageUrl)) {
                    // Reached only with no link, title or description but with an image. A local
                    // path becomes an image object; anything else is shared as a webpage pointing
                    // at the image URL.
                    if (ShareUtils.isLocalPath(model.imageUrl)) {
                        type = "img";
                        mediaObject = new WXImageObject();
                        // With the v2 API on Android 7 or later, the local file is passed as a
                        // FileProvider content URI. A missing file throws inside the background
                        // task instead of sending.
                        if (ShareConfig.isWxApiSupportedV2(activity)
                                && ShareUtils.isAtLeastNougat()) {
                            File file = new File(model.imageUrl);
                            if (file.exists()) {
                                ((WXImageObject) mediaObject).imagePath = getFileUri(
                                        activity, file);
                            } else {
                                throw new IllegalArgumentException(
                                        "ShareModel.imageUrl error, path don't exist!");
                            }
                        } else {
                            ((WXImageObject) mediaObject).imagePath = model.imageUrl;
                        }
                    } else {
                        mediaObject = new WXWebpageObject();
                        ((WXWebpageObject) mediaObject).webpageUrl = model.imageUrl;
                    }
                } else if (!TextUtils.isEmpty(model.shareTitle)
                        && !TextUtils.isEmpty(model.description)
                        && !TextUtils.isEmpty(model.imageUrl)) {
                    // Title, description and image are all present but there is no link or media,
                    // so the page is the app-wide SHARE_URL.
                    mediaObject = new WXWebpageObject();
                    ((WXWebpageObject) mediaObject).webpageUrl = ShareManager.SHARE_URL;
                } else {
                    // The fallback text is the title or the app name, then the description padded
                    // with spaces; e.g. title "Hi" and description "there" give "Hi there ".
                    type = "text";
                    WXTextObject textObject = new WXTextObject();
                    textObject.text = "";
                    if (!TextUtils.isEmpty(model.shareTitle)) {
                        textObject.text += model.shareTitle;
                    } else {
                        textObject.text += ShareManager.appName;
                    }
                    if (!TextUtils.isEmpty(model.description)) {
                        textObject.text += " " + model.description + " ";
                    }
                    mediaObject = textObject;
                }

                // Only the local-image branch sets type to "img", which selects the smaller
                // thumbnail.
                final boolean isImgType = type.equals("img");
                msg.mediaObject = mediaObject;
                msg.title = TextUtils.isEmpty(model.shareTitle) ? ShareManager.appName : model.shareTitle;
                msg.description = model.description;

                // Link-like objects fall back to the default image path for their thumbnail. A
                // share with no imageUrl of another kind gets no thumbnail.
                if (TextUtils.isEmpty(model.imageUrl)
                        && (mediaObject instanceof WXWebpageObject
                        || mediaObject instanceof WXVideoObject
                        || mediaObject instanceof WXMusicObject
                )) {
                    model.imageUrl = ShareManager.shareImagePath;
                }

                if (!TextUtils.isEmpty(model.imageUrl)) {
                    int w, h;
                    // Example: an "img" share gets 480 by 480, and every other type gets 500 by
                    // 500.
                    w = (isImgType ? THUMB_SMALL : THUMB_LARGE);
                    h = (!isImgType ? THUMB_LARGE : THUMB_SMALL);
                    msg.thumbData = ShareUtils.buildThumbnailBytes(activity, model, w, h, isFriendSession);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = scene;
                // The transaction embeds the chosen type, e.g. "video" followed by the current
                // milliseconds.
                req.transaction = createTransaction(type);
                req.message = msg;
                return req;
            }

            @Override
            public void onPostExecuteForeground(final SendMessageToWX.Req result) {
                // Sent on the main thread once the request is built.
                ShareConfig.getWxApi(activity).sendReq(result);
            }
        });
        return true;
    }

    /**
     * Chat scene; the true/false outcome is discarded.
     */
    public static void shareToWeChatFriend(Activity activity, ShareModel shareModel) {
        shareToWeChat(activity, shareModel, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToWeChatCircle(Activity activity, ShareModel shareModel) {
        shareToWeChat(activity, shareModel, SendMessageToWX.Req.WXSceneTimeline);
    }
}
