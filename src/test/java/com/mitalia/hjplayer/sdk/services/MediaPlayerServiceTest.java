package com.mitalia.hjplayer.sdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mitalia.media.player.IMediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The player SDK's service that holds the one player, called as its callers would (nothing in the
 * app starts it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayerServiceTest {

    @After
    public void release() {
        MediaPlayerService.setPlayer(null);
    }

    /** A player of the SDK's interface that notes the calls made on it. */
    private static IMediaPlayer player(List<String> calls, boolean playing) {
        return (IMediaPlayer) Proxy.newProxyInstance(IMediaPlayer.class.getClassLoader(), new Class<?>[] {IMediaPlayer.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return "isPlaying".equals(method.getName()) ? playing : null;
                });
    }

    @Test
    public void theServiceHoldsOnePlayerAndReleasesTheOneItReplaces() {
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerService.startPlayerService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(app.getPackageManager().resolveService(started, 0));

        List<String> first = new ArrayList<>();
        IMediaPlayer playing = player(first, true);
        MediaPlayerService.setPlayer(playing);
        MediaPlayerService.setPlayer(playing);
        assertEquals(Collections.emptyList(), first);
        IMediaPlayer next = player(new ArrayList<>(), false);
        MediaPlayerService.setPlayer(next);
        assertEquals(Arrays.asList("isPlaying", "stop", "release"), first);
        assertSame(next, MediaPlayerService.getPlayer());
    }
}
