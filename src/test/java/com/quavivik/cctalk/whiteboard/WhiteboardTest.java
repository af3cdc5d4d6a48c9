package com.quavivik.cctalk.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import app.config.LessonItem;
import app.player2.AppStart;
import app.player2.OcsPlayerLauncher;
import app.player2.PlayerViewConfig;
import stubserver.Store;

/** A v5 lesson page with a whiteboard: the page loads it from the server and paints it. */
@RunWith(RobolectricTestRunner.class)
// a process of its own (a distinct instrumentation config), so that the app's start-up runs here
@Config(instrumentedPackages = "com.quavivik.cctalk.whiteboard.model")
public class WhiteboardTest {


    private static WhiteBoardView find(View v) {
        if (v instanceof WhiteBoardView) return (WhiteBoardView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WhiteBoardView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPagesWhiteboardIsLoadedFromTheServerAndShown() throws Exception {
        AppStart.start();
        Application application = RuntimeEnvironment.getApplication();
        Store store = AppStart.server().store();
        store.putFile("files/wb-500003.json", "application/json", ("{\"whiteboard\": [{\"id\": 7, \"type\": 2,"
                + " \"color\": 255, \"pen\": 2, \"points\": \"10,10,200,10\", \"drawTime\": 0}]}")
                .getBytes(StandardCharsets.UTF_8));
        store.putFile("files/lesson-500003.json", "application/xml", ("<lesson versionCode=\"5\" versionName=\"5\""
                + " xmlVersion=\"FIFTH\" media=\"OCS5\" startStory=\"s1\" width=\"1024\" height=\"768\"><story id=\"s1\">"
                + "<resource id=\"main\" start=\"0\" end=\"540\"/><page id=\"p1\" number=\"1\" start=\"0\" end=\"540\""
                + " whiteboard=\"" + store.url("files/wb-500003.json") + "\"><layer id=\"l1\" base=\"true\">"
                + "<element id=\"e1\" type=\"txt\" text=\"One\" x=\"100\" y=\"100\" width=\"400\" height=\"80\"/>"
                + "</layer></page></story></lesson>").getBytes(StandardCharsets.UTF_8));

        // as the course outline's lesson click builds it
        LessonItem item = new LessonItem();
        item.mIsOnline = true;
        item.mVersion = "5";
        item.mUserID = "10001";
        item.mLessonID = 500003;
        item.mXUserSign = store.issueUserSign("10001", "500003");
        item.mXTenantID = "1";
        OcsPlayerLauncher.getInstance().playItemWithCallbacks(item, null, new PlayerViewConfig());
        Intent started = AppStart.nextStarted();
        assertEquals(OCSPlayerActivity.class.getName(), started.getComponent().getClassName());
        OCSPlayerActivity player = Robolectric.buildActivity(OCSPlayerActivity.class, started).setup().get();

        WhiteBoardView board = null;
        for (int i = 0; i < 1000 && (board = find(player.getWindow().getDecorView())) == null; i++) {
            AppStart.idle(10);
            // the player service runs the commands the player sends it, as the system would
            for (Intent command; (command = shadowOf(application).getNextStartedService()) != null; ) {
                if (OCSPlayerService.class.getName().equals(command.getComponent().getClassName())) {
                    Robolectric.buildService(OCSPlayerService.class, command).create().startCommand(0, 1);
                }
            }
        }
        assertNotNull(board);
    }
}
