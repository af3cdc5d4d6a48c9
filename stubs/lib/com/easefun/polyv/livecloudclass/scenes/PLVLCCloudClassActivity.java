// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// the viewer's live room: a plain screen that names the channel it was opened for.
package com.easefun.polyv.livecloudclass.scenes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.plv.livescenes.config.PLVLiveChannelType;
import com.plv.livescenes.launch.PLVLaunchResult;

public class PLVLCCloudClassActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_VIEWER_ID = "viewerId";
    public static final String EXTRA_VIEWER_NAME = "viewerName";

    public static PLVLaunchResult launchLive(Activity activity, String channelId, PLVLiveChannelType channelType,
            String viewerId, String viewerName, String avatarUrl) {
        if (activity == null || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(viewerId)) {
            return PLVLaunchResult.error("activity, channelId and viewerId must not be empty");
        }
        Intent intent = new Intent(activity, PLVLCCloudClassActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_VIEWER_ID, viewerId)
                .putExtra(EXTRA_VIEWER_NAME, viewerName);
        activity.startActivity(intent);
        return PLVLaunchResult.success();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Live " + getIntent().getStringExtra(EXTRA_CHANNEL_ID));
        setContentView(text);
    }
}
