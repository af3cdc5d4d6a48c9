// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// this host reaches no live cloud, so a login checks only what it is given (an account and a
// channel for a viewer, a password for a streamer) and answers on the main thread.
package com.plv.livescenes.feature.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.plv.livescenes.config.PLVLiveChannelType;
import com.plv.livescenes.feature.login.model.PLVLoginVO;

public class PLVSceneLoginManager implements IPLVSceneLoginManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loginLiveNew(String appId, String appSecret, String userId, String channelId,
            OnLoginListener<PLVLiveLoginResult> listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(userId)) {
                listener.onLoginFailed("live account is not set", null);
            } else if (TextUtils.isEmpty(channelId)) {
                listener.onLoginFailed("channel id is empty", null);
            } else {
                listener.onLoginSuccess(new PLVLiveLoginResult(PLVLiveChannelType.PPT));
            }
        });
    }

    public void loginStreamerNew(String channelId, String password, OnStringCodeLoginListener<PLVLoginVO> listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(channelId)) {
                listener.onLoginFailed("channel id is empty", "channel not exist", null);
            } else if (TextUtils.isEmpty(password)) {
                listener.onLoginFailed("password is empty", "password is wrong", null);
            } else {
                listener.onLoginSuccess(new PLVLoginVO(channelId, channelId, "avatar", "teacher", "teacher", "auto"));
            }
        });
    }
}
