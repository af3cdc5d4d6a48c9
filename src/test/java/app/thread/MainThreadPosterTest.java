package app.thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainThreadPosterTest {

    @Test
    public void postedWorkRunsOnTheMainThreadAndDelayedWorkAfterItsDelay() {
        List<String> ran = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).pause();
        MainThreadPoster.INSTANCE.postDelayed(3000L, () -> ran.add("delayed"));
        MainThreadPoster.INSTANCE.post(() -> ran.add("now:" + (Looper.myLooper() == Looper.getMainLooper())));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("now:true"), ran);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("now:true", "delayed"), ran);
    }

    @Test
    public void cancelDropsPendingWorkAndPostAtFrontJumpsTheQueue() {
        List<String> ran = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).pause();
        Runnable cancelled = () -> ran.add("cancelled");
        MainThreadPoster.INSTANCE.post(() -> ran.add("first"));
        MainThreadPoster.INSTANCE.postDelayed(10L, cancelled);
        MainThreadPoster.INSTANCE.postAtFront(() -> ran.add("front"));
        MainThreadPoster.INSTANCE.cancel(cancelled);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("front", "first"), ran);
    }
}
