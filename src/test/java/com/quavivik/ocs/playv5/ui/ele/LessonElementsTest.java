package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.widget.drawingboard.DrawingBoard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

import app.player3.PlaybackController;
import app.ui.AppStart;
import app.ui.OpenLesson;

/**
 * Lesson 10211 of the course outline (courseware 500004 of the stand-in server) in the v5 player:
 * its second page's dynamic panel, word pad and camera.
 */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) and the player's lesson state are once per process: a sandbox of its own,
// as a fresh process; the word pad's strokes are drawn in pixels.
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

    private static void touch(DrawingBoard board, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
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
}
