package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.share.DummyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.share.model.ShareModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {

    @Test
    public void aShareToWeChatFriendsWithoutWeChatTellsTheListenerNoClientIsInstalled() {
        final List<String> heard = new ArrayList<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager manager = ShareManager.getInstance(page);
        manager.setShareListener(new ShareManager.ShareListener() {
            @Override
            public void onShareCancel(ShareModel model, ShareChannel channel) {
                heard.add("cancel");
            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel channel) {
                heard.add("fail");
            }

            @Override
            public void onShareStart(ShareModel model, ShareChannel channel) {
                heard.add("start " + model.shareTitle);
            }

            @Override
            public void onShareSuccess(ShareModel model, ShareChannel channel) {
                heard.add("success");
            }

            @Override
            public void noClientInstalled(Context context, ShareModel model, ShareChannel channel) {
                heard.add("no client " + channel);
            }
        });

        manager.shareToWeixinFriend(page, ShareModel.create().title("Lesson 3").link("https://example.org/l3"));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        DummyActivity host = Robolectric.buildActivity(DummyActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("start Lesson 3", "no client CHANNEL_WX_FRIEND"), heard);
        assertTrue(host.isFinishing());
    }
}
