package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.supermenu.DefaultOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.player2.AppStart;
import app.player3.PlaybackController;
import app.ui.OpenLesson;
import app.ui.PreferenceUtils;
import ocs.player.dialog.SettingsDialog;
import stubserver.Store;

/** The player's settings (SettingsDialog) opened from its bar's "more" button; only the v5 player has them. */
@RunWith(RobolectricTestRunner.class)
// a process of its own (a distinct instrumentation config; CoursewareCacheTest shares it): no
// player that another test left open is in it, as on a device where one player plays at a time
@Config(instrumentedPackages = "ocs.player.dialog")
public class PlayerSettingsTest {

    @Test
    public void theBarsMoreButtonOpensTheSettingsForSlideModeSpeedAndWordLookup() throws Exception {
        AppStart.start();
        Store store = AppStart.server().store();
        store.putFile("files/lesson-500004.json", "application/xml", OpenLesson.v5Lesson("", "One").getBytes(StandardCharsets.UTF_8));
        ActivityController<OCSPlayerActivity> controller = AppStart.openV5(500004);
        OCSPlayerActivity player = controller.get();

        View[] more = new View[1];
        OpenLesson.until(() -> (more[0] = player.getWindow().getDecorView().findViewById(R.id.iv_more)) != null);
        assertNotNull(more[0]);
        OpenLesson.until(() -> PlaybackController.getInstance().isPlaying()); // the lesson's media plays
        more[0].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog && dialog.isShowing());

        dialog.findViewById(R.id.ll_progress).performClick();
        assertTrue(ocs.player.dialog.SlideGestureSettings.getInstance().isSlideGestureEnabled());
        dialog.findViewById(R.id.ll_page).performClick();
        assertFalse(ocs.player.dialog.SlideGestureSettings.getInstance().isSlideGestureEnabled());

        // speed: the lesson has m3u8 media; the player service sets it on the playing player
        dialog.findViewById(R.id.rb_speed_15).performClick();
        OpenLesson.until(() -> PlaybackController.getInstance().getSpeed() == 1.5f);
        assertEquals(1.5f, PlaybackController.getInstance().getSpeed(), 0f);

        // word lookup: off, then on again, for the word menu and the player's kept switch
        dialog.findViewById(R.id.ll_search_word_close).performClick();
        assertFalse(DefaultOption.enable);
        assertFalse(PreferenceUtils.getBoolean("com.quavivik.ocs.word.switch", true));
        assertEquals("\u67e5\u8bcd\u5df2\u5173\u95ed", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.ll_search_word_open).performClick();
        assertTrue(DefaultOption.enable && ((CheckBox) dialog.findViewById(R.id.cb_word_search_open)).isChecked());
        player.finish();
        controller.pause().stop().destroy();
    }
}
