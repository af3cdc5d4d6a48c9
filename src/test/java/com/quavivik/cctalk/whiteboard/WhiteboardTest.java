package com.quavivik.cctalk.whiteboard;

import static org.junit.Assert.assertNotNull;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import app.player2.AppStart;
import app.ui.OpenLesson;
import stubserver.Store;

/** A v5 lesson page with a whiteboard: the page loads it from the server and paints it. */
@RunWith(RobolectricTestRunner.class)
// a process of its own (a distinct instrumentation config), so that the app's start-up runs here
@Config(instrumentedPackages = "com.quavivik.cctalk.whiteboard.model")
public class WhiteboardTest {

    @Test
    public void aPagesWhiteboardIsLoadedFromTheServerAndShown() throws Exception {
        AppStart.start();
        Store store = AppStart.server().store();
        store.putFile("files/wb-500003.json", "application/json", ("{\"whiteboard\": [{\"id\": 7, \"type\": 2,"
                + " \"color\": 255, \"pen\": 2, \"points\": \"10,10,200,10\", \"drawTime\": 0}]}")
                .getBytes(StandardCharsets.UTF_8));
        store.putFile("files/lesson-500003.json", "application/xml", ("<lesson versionCode=\"0\" versionName=\"1.6\""
                + " xmlVersion=\"FIFTH\" media=\"OCS5\" startStory=\"s1\" width=\"1024\" height=\"768\"><story id=\"s1\">"
                + "<resource id=\"main\" start=\"0\" end=\"540\"/><page id=\"p1\" number=\"1\" start=\"0\" end=\"540\""
                + " whiteboard=\"" + store.url("files/wb-500003.json") + "\"><layer id=\"l1\" base=\"true\">"
                + "<element id=\"e1\" type=\"txt\" text=\"One\" x=\"100\" y=\"100\" width=\"400\" height=\"80\"/>"
                + "</layer></page></story></lesson>").getBytes(StandardCharsets.UTF_8));

        OCSPlayerActivity player = OpenLesson.fromOutline(101, 10121, "500003", "One to ten");

        WhiteBoardView[] board = new WhiteBoardView[1];
        OpenLesson.until(() -> (board[0] = OpenLesson.viewOf(player.getWindow().getDecorView(), WhiteBoardView.class)) != null);
        assertNotNull(board[0]);
    }
}
