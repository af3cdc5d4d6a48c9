package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.player2.AppStart;
import app.ui.OpenLesson;
import ocs.player.dialog.SettingsDialog;

/** The player's settings (SettingsDialog) opened from its bar's "more" button; only the v5 player has them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsTest {

    @Test
    public void theBarsMoreButtonOpensTheSettingsWhoseSlideModeIsKept() throws Exception {
        AppStart.start();
        AppStart.server().store().putFile("files/lesson-500004.json", "application/xml",
                OpenLesson.v5Lesson("", "One").getBytes(StandardCharsets.UTF_8));
        OCSPlayerActivity player = OpenLesson.fromOutline(102, 10211, "500004", "Subject lines");

        View[] bar = new View[1];
        OpenLesson.until(() -> (bar[0] = player.getWindow().getDecorView().findViewById(R.id.iv_more)) != null);
        View more = bar[0];
        assertNotNull(more);
        more.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog && dialog.isShowing());

        dialog.findViewById(R.id.ll_progress).performClick();
        assertTrue(ocs.player.dialog.SlideGestureSettings.getInstance().isSlideGestureEnabled());
        dialog.findViewById(R.id.ll_page).performClick();
        assertFalse(ocs.player.dialog.SlideGestureSettings.getInstance().isSlideGestureEnabled());
        // the word search switch tells its new state (DialogUtils' short toast)
        dialog.findViewById(R.id.ll_search_word_close).performClick();
        assertEquals("查词已关闭", ShadowToast.getTextOfLatestToast());
    }
}
