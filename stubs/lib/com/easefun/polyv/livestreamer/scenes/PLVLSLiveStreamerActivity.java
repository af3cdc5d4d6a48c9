// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// the teacher's streaming room: a plain screen that names the channel it was opened for.
package com.easefun.polyv.livestreamer.scenes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.plv.livescenes.launch.PLVLaunchResult;

public class PLVLSLiveStreamerActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_NICKNAME = "nickname";

    public static PLVLaunchResult launchStreamer(Activity activity, String channelId, String accountId, String nickname,
            String avatar, String actor, String role, String colinMicType, boolean openCamera,
            boolean frontCamera, boolean openMic) {
        if (activity == null || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(accountId)) {
            return PLVLaunchResult.error("activity, channelId and accountId must not be empty");
        }
        activity.startActivity(new Intent(activity, PLVLSLiveStreamerActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_NICKNAME, nickname));
        return PLVLaunchResult.success();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Streaming " + getIntent().getStringExtra(EXTRA_CHANNEL_ID));
        setContentView(text);
    }
}
