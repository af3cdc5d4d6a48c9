package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.media.OCSPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import app.config.LessonItem;
import app.player2.AppStart;
import app.player2.OcsPlayerLauncher;
import app.player2.PlayerViewConfig;
import ocs.player.dialog.SettingsDialog;
import stubserver.Store;

/** The player's settings (SettingsDialog) opened from its bar's "more" button; only the v5 player has them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsTest {

    @Test
    public void theBarsMoreButtonOpensTheSettingsWhoseSlideModeIsKept() throws Exception {
        AppStart.start();
        Application application = RuntimeEnvironment.getApplication();
        Store store = AppStart.server().store();
        store.putFile("files/lesson-500004.json", "application/xml", ("<lesson versionCode=\"5\" versionName=\"5\""
                + " xmlVersion=\"FIFTH\" media=\"OCS5\" startStory=\"s1\" width=\"1024\" height=\"768\"><story id=\"s1\">"
                + "<resource id=\"main\" start=\"0\" end=\"540\"/><page id=\"p1\" number=\"1\" start=\"0\" end=\"540\">"
                + "<layer id=\"l1\" base=\"true\"><element id=\"e1\" type=\"txt\" text=\"One\" x=\"100\" y=\"100\""
                + " width=\"400\" height=\"80\"/></layer></page></story></lesson>").getBytes(StandardCharsets.UTF_8));
        LessonItem item = new LessonItem();
        item.mIsOnline = true;
        item.mVersion = "5";
        item.mUserID = "10001";
        item.mLessonID = 500004;
        item.mXUserSign = store.issueUserSign("10001", "500004");
        item.mXTenantID = "1";
        OcsPlayerLauncher.getInstance().playItemWithCallbacks(item, null, new PlayerViewConfig());
        Intent started = AppStart.nextStarted();
        OCSPlayerActivity player = Robolectric.buildActivity(OCSPlayerActivity.class, started).setup().get();

        View more = null;
        for (int i = 0; i < 1000 && (more = player.getWindow().getDecorView().findViewById(R.id.iv_more)) == null; i++) {
            AppStart.idle(10);
            for (Intent command; (command = shadowOf(application).getNextStartedService()) != null; ) {
                if (OCSPlayerService.class.getName().equals(command.getComponent().getClassName())) {
                    Robolectric.buildService(OCSPlayerService.class, command).create().startCommand(0, 1);
                }
            }
        }
        assertNotNull(more);
        more.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog && dialog.isShowing());

        dialog.findViewById(R.id.ll_progress).performClick();
        assertTrue(ocs.player.dialog.SlideGestureSettings.getInstance().isSlideGestureEnabled());
        dialog.findViewById(R.id.ll_page).performClick();
        assertFalse(ocs.player.dialog.SlideGestureSettings.getInstance().isSlideGestureEnabled());
    }
}
