package com.quavivik.ocs.bullethell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.player.barrage.BarrageManager;
import app.player.barrage.http.ApiCallback;
import app.player.barrage.http.ApiResponse;
import app.sdk.player.barrage.model.BarrageListResponse;
import app.sdk.player.barrage.model.BarrageMessage;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LMSBulletHellViewTest {
    private StubServer server;
    private String sign;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        String base = server.start();
        SdkConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ServerUrls.PREF_SERVER_URL, base).commit();
        sign = server.store().issueUserSign("10001", "500001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void loadsTheLessonsBarragesAndShowsThemAsTheClockPasses() throws Exception {
        LMSBulletHellView view = new LMSBulletHellView(Robolectric.buildActivity(Activity.class).setup().get());
        view.configure(sign, "1", 500001);
        view.setUserId(10001);

        final boolean[] sent = new boolean[1];
        BarrageMessage message = new BarrageMessage();
        message.playTime = 2000;
        message.content = "Nice lesson";
        message.color = 0xFF00FF00;
        message.fontSize = 25;
        BarrageManager.sendBarrage(message, new ApiCallback<BarrageListResponse>() {
            @Override public void onSuccess(ApiResponse<BarrageListResponse> r) { sent[0] = true; }
        });
        waitFor(sent);

        final boolean[] loaded = new boolean[1];
        final List<String> shown = new ArrayList<>();
        view.setCallback(new DrawHandler.Callback() {
            @Override public void prepared() { }
            @Override public void updateTimer(DanmakuTimer timer) { }
            @Override public void danmakuShown(BaseDanmaku danmaku) { shown.add(String.valueOf(danmaku.text)); }
            @Override public void drawingFinished() { }
        });
        view.loadData(new ApiCallback<String>() {
            @Override public void onSuccess(ApiResponse<String> r) { loaded[0] = true; }
        });
        waitFor(loaded);

        assertTrue(view.isPrepared());
        assertEquals(1, view.getDanmakuList().size());
        BaseDanmaku loadedBarrage = view.getDanmakuList().get(0);
        assertEquals(2000, loadedBarrage.getTime());
        assertEquals(0xFF00FF00, loadedBarrage.textColor);
        assertEquals(BarrageParserPadding.OWN, loadedBarrage.padding);

        view.seekTo(1900L);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, shown.size());
        assertEquals("Nice lesson", shown.get(0));
        // drawingFinished pauses the overlay: nothing is left ahead
        assertTrue(view.isPaused());
    }

    @Test
    public void addedBarrageWithoutTimeAppearsJustAfterNow() {
        LMSBulletHellView view = new LMSBulletHellView(Robolectric.buildActivity(Activity.class).setup().get());
        view.seekTo(12000L, false);
        BarrageMessage message = new BarrageMessage();
        message.content = "hi";
        view.addBarrage(message);

        assertEquals(12500, view.getDanmakuList().get(0).getTime());
        assertEquals("hi", String.valueOf(view.getDanmakuList().get(0).text));
    }

    /** A barrage added with its time (the play position it was written at) appears then, not at the overlay's now. */
    @Test
    public void addedBarrageWithATimeAppearsThen() {
        LMSBulletHellView view = new LMSBulletHellView(Robolectric.buildActivity(Activity.class).setup().get());
        view.seekTo(12000L, false);
        BarrageMessage message = new BarrageMessage();
        message.time = 3000;
        message.content = "hi";
        view.addBarrage(message);

        assertEquals(3500, view.getDanmakuList().get(0).getTime());
    }

    /** The user's own barrages stand out by their padding. */
    static final class BarrageParserPadding {
        static final int OWN = app.player.barrage.core.parser.BarrageParser.OWN_PADDING;
    }
}
