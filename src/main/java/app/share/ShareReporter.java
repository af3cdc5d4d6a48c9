/*
 * Turns a share outcome into an analytics event. reportShare nests the model fields and media
 * details under a "data" object beside the channel name, then logs the toString form under
 * SHARE_SDK_PACKAGE with the outcome code as the event name. reportEvent logs a caller-built
 * string under the same package.
 */
package app.share;

import android.text.TextUtils;

import app.event.EventData;
import app.sdk.core.analytics.Analytics;
import app.share.model.AudioMedia;
import app.share.model.ShareMedia;
import app.share.model.ShareModel;

public class ShareReporter {

    /**
     * Outcome codes passed as the event name; dispatchNoClient sends CODE_NO_CLIENT.
     */
    public static final String CODE_NO_CLIENT = "10000";
    public static final String CODE_START = "10001";
    public static final String CODE_SUCCESS = "10002";
    public static final String CODE_CANCEL = "10003";
    public static final String CODE_FAIL = "10004";

    public static final String SHARE_SDK_PACKAGE = "com.quavivik.sharesdk";


    /**
     * 分享事件上报
     */
    public static void reportShare(String code, ShareModel model, ShareChannel channel) {
        // An empty code logs nothing; a null model still logs, with an empty inner data object
        // beside the channel.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        EventData data = new EventData();
        EventData innerData = new EventData();
        EventData mediaData = new EventData();

        if (null != model) {
            ShareMedia shareMedia = model.shareMedia;
            if(null != shareMedia) {
                String mediaType;
                // Any media that is not AudioMedia is reported with type "video".
                if (shareMedia instanceof AudioMedia) {
                    mediaType = "audio";
                } else {
                    mediaType = "video";
                }
                mediaData.addProperty("type", mediaType);
                mediaData.addProperty("url", model.shareMedia.url);
                mediaData.addProperty("duration", model.shareMedia.duration);
            }
        }

        if (null != model) {
            innerData.addProperty("title", model.shareTitle);
            innerData.addProperty("des", model.description);
            innerData.addProperty("action_url", model.link);
            innerData.addProperty("image", model.imageUrl);
            innerData.add("media", mediaData);
        }

        // A null channel is written as a null property rather than skipped.
        data.addProperty("channel", null == channel ? null : channel.name());
        data.add("data", innerData);

        Analytics.getInstance().logEvent(null, SHARE_SDK_PACKAGE, code, data.toString());
    }


    /**
     * 以原始参数上报事件
     */
    public static void reportEvent(String moduleName, String param) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        Analytics.getInstance().logEvent(null, SHARE_SDK_PACKAGE, moduleName, param);
    }
}
