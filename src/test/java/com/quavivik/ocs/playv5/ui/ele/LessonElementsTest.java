package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.widget.OCSZoomImageView;
import com.quavivik.ocs.playv5.widget.drawingboard.DrawingBoard;
import com.quavivik.supermenu.SuperMenuManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.player3.PlaybackController;
import app.ui.AppStart;
import app.ui.OpenLesson;
import ocs.player.dialog.ImageZoomDialog;

/**
 * Lesson 10211 of the course outline (courseware 500004 of the stand-in server) in the v5 player:
 * its second page's dynamic panel, word pad and camera; and a test's own lesson (as courseware
 * 500001): the word menu of a text element, the zoom of a picture, the summary page.
 */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) and the player's lesson state are once per process: a sandbox of its own,
// as a fresh process (each test adds a package of its own to have its own); the word pad's strokes
// are drawn in pixels.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.quavivik.ocs.player.djinni")
public class LessonElementsTest {
    @Rule
    public final AppStart start = new AppStart();

    /** The pixel of the board's drawing at (x, y). */
    private static int pixel(DrawingBoard board, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The first pixel of the picture a drawable shows (the last layer of a cross-fade), or 0. */
    private static int pixelOf(Drawable shown) {
        while (shown instanceof LayerDrawable) {
            shown = ((LayerDrawable) shown).getDrawable(((LayerDrawable) shown).getNumberOfLayers() - 1);
        }
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) : 0;
    }

    /** Courseware 500001 of the stand-in server becomes this lesson; the outline opens it in the player. */
    private OCSPlayerActivity open(String lesson) throws Exception {
        start.server.store().putFile("files/lesson-500001.json", "application/xml", lesson.getBytes(StandardCharsets.UTF_8));
        return OpenLesson.fromOutline();
    }

    /** The text the dynamic panel the player shows holds, or null. */
    private static String panelText(OCSPlayerActivity player) {
        EleDynamicPanelView panel = OpenLesson.viewOf(player.getWindow().getDecorView(), EleDynamicPanelView.class);
        EleTextView text = panel == null ? null : OpenLesson.viewOf(panel, EleTextView.class);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void theSecondPageShowsAPanelAWordPadAndACameraThatWork() throws Exception {
        start.start();
        OCSPlayerActivity player = OpenLesson.fromOutline(102, 10211, "500004", "Subject lines");
        // the player takes a seek once its media plays
        OpenLesson.playUntil(() -> PlaybackController.getInstance().isReady());
        PlaybackController.getInstance().seekTo(211000, true);
        OpenLesson.playUntil(() -> "Panel state one".equals(panelText(player)));
        // the panel shows its first state's page; the page's state action shows the other one
        EleDynamicPanelView panel = OpenLesson.viewOf(player.getWindow().getDecorView(), EleDynamicPanelView.class);
        assertTrue(panel.isShown());
        assertEquals("Panel state one", panelText(player));
        panel.applyState("two");
        OpenLesson.playUntil(() -> "Panel state two".equals(panelText(player)));
        assertEquals("Panel state two", panelText(player));

        // a finger draws a line across the word pad in its pen's colour; the eraser clears it
        EleWordPadView pad = OpenLesson.viewOf(player.getWindow().getDecorView(), EleWordPadView.class);
        DrawingBoard board = OpenLesson.viewOf(pad, DrawingBoard.class);
        int w = board.getWidth(), y = board.getHeight() / 2;
        touch(board, MotionEvent.ACTION_DOWN, w / 4f, y);
        touch(board, MotionEvent.ACTION_MOVE, w / 2f, y);
        touch(board, MotionEvent.ACTION_UP, 3 * w / 4f, y);
        assertEquals(0xFFD02020, pixel(board, w / 2, y));
        List<ImageView> pictures = OpenLesson.viewsOf(pad, ImageView.class);
        pictures.get(pictures.size() - 1).performClick();
        assertEquals(0, pixel(board, w / 2, y));

        // the camera button opens the front camera's preview (once the user allows the camera), and closes it
        EleCameraView camera = OpenLesson.viewOf(player.getWindow().getDecorView(), EleCameraView.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        camera.findViewById(R.id.img_camera).performClick();
        TextureView preview = OpenLesson.viewOf(camera, TextureView.class);
        assertNotNull(preview);
        // the system tells the preview's listener once its surface exists
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 300, 200);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.img_camera).performClick();
        assertNull(OpenLesson.viewOf(camera, TextureView.class));
    }

    @Test
    @Config(instrumentedPackages = "com.quavivik.supermenu")
    public void aTapOnATextElementsWordShowsThatWordInTheWordMenu() throws Exception {
        start.start();
        OCSPlayerActivity player = open(OpenLesson.v5Lesson("", "Hello and goodbye"));
        OpenLesson.until(() -> OpenLesson.textElementOf(player) != null && OpenLesson.textElementOf(player).getLayout() != null);
        EleTextView text = OpenLesson.textElementOf(player);
        // a tap on the third letter of "goodbye" (the player turns the long press off)
        int at = text.getText().toString().indexOf("goodbye") + 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        float x = text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(at) + layout.getPrimaryHorizontal(at + 1)) / 2;
        float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        touch(text, MotionEvent.ACTION_DOWN, x, y);
        touch(text, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("goodbye", String.valueOf(SuperMenuManager.getShownWord()));
        assertEquals("goodbye", String.valueOf(text.getSelectedText()));
    }

    @Test
    @Config(instrumentedPackages = "ocs.player.dialog")
    public void aTapOnAZoomablePictureOpensItInTheZoomDialog() throws Exception {
        String base = start.start();
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2080D0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        start.server.store().putFile("files/zoom.png", "image/png", png.toByteArray());
        OCSPlayerActivity player = open(OpenLesson.v5Lesson("", "Hello").replace("</layer>", "<element id=\"e2\""
                + " type=\"image\" url=\"" + base + "files/zoom.png\" enlarge=\"true\" x=\"600\" y=\"100\""
                + " width=\"200\" height=\"150\"/></layer>"));
        OpenLesson.until(() -> OpenLesson.viewOf(player.getWindow().getDecorView(), ElePicView.class) != null);
        ElePicView element = OpenLesson.viewOf(player.getWindow().getDecorView(), ElePicView.class);

        touch(element, MotionEvent.ACTION_DOWN, 10, 10);
        touch(element, MotionEvent.ACTION_UP, 10, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageZoomDialog);
        assertTrue(dialog.isShowing());
        OCSZoomImageView zoom = OpenLesson.viewOf(dialog.getWindow().getDecorView(), OCSZoomImageView.class);
        OpenLesson.until(() -> pixelOf(zoom.getDrawable()) == 0xFF2080D0);
        assertEquals(0xFF2080D0, pixelOf(zoom.getDrawable()));
    }

    @Test
    @Config(instrumentedPackages = "app.player.progress")
    public void aSummaryPageShowsTheStudyIsNotFinishedWithItsStudyAgainButton() throws Exception {
        start.start();
        OCSPlayerActivity player = open(OpenLesson.v5Lesson("", "Hello")
                .replace("number=\"1\"", "number=\"1\" type=\"SUMMARY\""));
        OpenLesson.until(() -> OpenLesson.viewsOf(player.getWindow().getDecorView(), FiveSummaryPageView.class).stream()
                .anyMatch(v -> OpenLesson.viewsOf(v, TextView.class).size() > 1));
        FiveSummaryPageView summary = OpenLesson.viewOf(player.getWindow().getDecorView(), FiveSummaryPageView.class);
        List<TextView> texts = OpenLesson.viewsOf(summary, TextView.class);
        assertEquals(player.getString(R.string.ocs_study_uncomplete_time), texts.get(0).getText().toString());
        assertEquals(player.getString(R.string.ocs_restart_study_five), texts.get(texts.size() - 1).getText().toString());
        assertNull(OpenLesson.textElementOf(player));
    }
}
