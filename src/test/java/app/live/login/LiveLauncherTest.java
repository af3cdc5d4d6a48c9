package app.live.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A viewer enters a live room through the live SDK (its stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveLauncherTest {
    private final List<String> events = new ArrayList<>();
    private final LiveLauncher.LiveCallback callback = new LiveLauncher.LiveCallback() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailure(String message) {
            events.add("failure " + message);
        }
    };

    @Test
    public void viewerLoginOpensTheLiveRoomOfTheChannel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveLauncher.INSTANCE.loginLive("app", "secret", "user", "room-7", "10001", "Alice", activity, "", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("start", "success"), events);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PLVLCCloudClassActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("room-7", started.getStringExtra(PLVLCCloudClassActivity.EXTRA_CHANNEL_ID));
        assertEquals("Alice", started.getStringExtra(PLVLCCloudClassActivity.EXTRA_VIEWER_NAME));
    }

    @Test
    public void withoutTheLiveAccountNothingOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveLauncher.INSTANCE.loginLive("", "", "", "room-7", "10001", "Alice", activity, "", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("start", "failure live account is not set"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
