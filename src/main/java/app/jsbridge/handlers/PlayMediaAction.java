/*
 * Plays audio for the page, either from a local recording found in StringCache by its local id or
 * from a URL. It reports back through three channels: an immediate answer to the request, a
 * completion callback when playback ends, and an error callback carrying a localized message. The
 * local id wins over the URL whenever it resolves to a cached path. Playback goes through the
 * shared MediaPlayerHelper instance, so a repeated request for the source already playing toggles
 * it instead of restarting it.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.js.R;

import java.io.File;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.media.MediaPlayerHelper;
import app.jsbridge.params.UploadParam;
import js.bridge.net.StringCache;

public class PlayMediaAction implements JsHandler {
    @Override
    public void process(final Context context, BridgeData data, final String requestId, final JsCallback bridge) {
        final UploadParam params = (UploadParam) data;

        String localIdKey = params.getLocalid();
        String playUrl = params.getUrl();

        // Falls back to the URL when the id is empty or maps to no cached path. If both are
        // missing, the request fails without touching the player.
        if (TextUtils.isEmpty(localIdKey) || TextUtils.isEmpty(StringCache.getValue(localIdKey))) {
            //直接播放音频
            if (!TextUtils.isEmpty(playUrl)) {
                playMedia(context, params, requestId, bridge, playUrl, false);
            } else {
                String response = ResponseBuilder.create()
                        .setStatus(JsBridge.STATUS_FAIL)
                        .setMessage("localid can not be found and url is empty")
                        .toJsonString();
                JsBridge.callJSMethod(bridge, requestId, response);
            }

        } else {
            //播放录音的语音
            playMedia(context, params, requestId, bridge, StringCache.getValue(localIdKey), true);
        }

    }

    /**
     * isLocalSource decides whether dataSource is opened as a file path or as a URL. The same
     * dataSource string is also what isPlaying compares against.
     */
    private void playMedia(final Context context, final UploadParam params, final String requestId, final JsCallback bridge,
                           String dataSource, boolean isLocalSource) {
        final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        };
        // Completion and error go to the callback names from the request params, not to requestId,
        // which is answered as soon as playback is started.
        final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                //注册通知播放结束
                String response = ResponseBuilder.create()
                        .setStatus(JsBridge.STATUS_SUCCESS)
                        .setMessage("success")
                        .toJsonString();

                JsBridge.callJSMethod(bridge, params.getCompleteCallback(), response);
            }

        };

        final MediaPlayerHelper.MediaPlayerErrorListener errorListener = new MediaPlayerHelper.MediaPlayerErrorListener() {

            @Override
            public void onError(int what, int extra) {
                //注册通知播放错误
                String response = ResponseBuilder.create()
                        .setStatus(JsBridge.STATUS_FAIL)
                        .setMessage(buildErrorMessage(context, what))
                        .toJsonString();

                JsBridge.callJSMethod(bridge, params.getErrorCallback(), response);

            }

        };

        // When this source is already playing, only togglePlay is called and no listeners are
        // passed. The completion and error listeners given with the earlier request are not
        // replaced here.
        if (MediaPlayerHelper.getInstance(context).isPlaying(dataSource)) {
            MediaPlayerHelper.getInstance(context).togglePlay();
        } else {
            if (isLocalSource) {
                MediaPlayerHelper.getInstance(context).playFile(new File(dataSource),
                        preparedListener,
                        completionListener, errorListener);
            } else {
                MediaPlayerHelper.getInstance(context).playUrl(dataSource,
                        preparedListener,
                        completionListener, errorListener);
            }
        }

        // Success here only means playback was started or toggled. Errors during playback are
        // reported through the error callback.
        String response = ResponseBuilder.create()
                .setStatus(JsBridge.STATUS_SUCCESS)
                .setMessage("success")
                .toJsonString();

        JsBridge.callJSMethod(bridge, requestId, response);
    }

    /**
     * Maps a MediaPlayerHelper error code to a localized string resource, and unknown codes get
     * the generic unknown-error string. Without a context, a fixed English message is returned.
     */
    private String buildErrorMessage(Context context, int errorCode) {
        if (context != null) {
            switch (errorCode) {
                case MediaPlayerHelper.ERROR_MEDIA_INVALID:
                    return context.getString(R.string.js_sdk_error_code_media_invalid);
                case MediaPlayerHelper.ERROR_MEDIA_NOT_EXIST:
                    return context.getString(R.string.js_sdk_error_code_media_not_exist);
                case MediaPlayerHelper.ERROR_PATH_INVALID:
                    return context.getString(R.string.js_sdk_error_code_path_invalid);
                case MediaPlayerHelper.ERROR_URL_INVALID:
                    return context.getString(R.string.js_sdk_error_code_url_invalid);
                case MediaPlayerHelper.ERROR_NETWORK:
                    return context.getString(R.string.js_sdk_error_code_network_error);
                default:
                    return context.getString(R.string.js_sdk_error_code_unknown_error);
            }
        } else {
            return "unknown error, play failed.";
        }
    }


}
