/*
 * Captures a view hierarchy into an ARGB bitmap. View.draw paints the root, and a depth-first walk
 * then paints the content of each TextureView and GLSurfaceView onto the same canvas at its screen
 * position; GL pixels are read on the GL thread and converted there. The asynchronous entry points
 * first set the views in ignores to INVISIBLE and record their old visibility, then run the
 * capture in a CallbackTask, and put those visibilities back in both onError and onResult.
 */
package app.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import app.task.executor.CallbackTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * 屏幕截图工具箱
 */
public class ScreenshotUtils {
    private ScreenshotUtils() {
    }

    /**
     * hiddenStatus must be index-matched to the view array and at least as long, as hideViews
     * produces it.
     */
    public static void setVisibilities(View[] view, final int[] hiddenStatus) {
        applyVisibilities(view, hiddenStatus);
    }

    /**
     * 恢复视图
     */
    private static void applyVisibilities(View[] view, final int[] hiddenStatus) {
        // A null array is a no-op; this is the case when ignores was null and hideViews returned
        // an empty status array.
        if (view != null) {
            for (int i = 0; i < view.length; i++) {
                // Null slots are skipped, so the zero values hideViews left in those slots are
                // never applied.
                if (view[i] != null) {
                    view[i].setVisibility(hiddenStatus[i]);
                }
            }
        }
    }

    /**
     * 在GL线程读取帧缓冲，转换为ARGB并上下翻转后绘制到画布上
     */
    private static void drawGLSurface(final GLSurfaceView view, Canvas canvas) {
        // A view with no window token is not attached, so nothing is drawn and the canvas keeps
        // what it has.
        if (view.getWindowToken() != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int bitmapBuffer[] = new int[width * (height + 0)];
            final IntBuffer ibb = IntBuffer.wrap(bitmapBuffer);
            ibb.position(0);
            // The latch holds this thread until the GL thread has filled the buffer.
            final CountDownLatch latch = new CountDownLatch(1);
            // queueEvent runs the block on the view's GL rendering thread, where its EGL context
            // is current.
            view.queueEvent(new Runnable() {
                public void run() {
                    EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
                    // eglWaitGL and glFinish complete pending rendering before the frame is read.
                    egl.eglWaitGL();
                    GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();
                    gl.glFinish();
                    try {
                        // The read waits 200 ms; an interrupt is only logged and the read still
                        // happens.
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // glReadPixels fills rows from the bottom of the surface upward, which the
                    // loop below reverses.
                    gl.glReadPixels(0, 0, width, height + 0, GL10.GL_RGBA,
                            GL10.GL_UNSIGNED_BYTE, ibb);
                    latch.countDown();
                }
            });
            try {
                // If this wait is interrupted, conversion goes ahead with whatever the buffer
                // holds at that point.
                latch.await();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            int bitmapSource[] = new int[width * height];
            int offset1, offset2;
            // Row i is written to row height-1-i; with height 3, source row 0 lands in row 2,
            // which turns the image upright.
            for (int i = 0; i < height; i++) {
                offset1 = i * width;
                offset2 = (height - i - 1) * width;
                for (int j = 0; j < width; j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];

                    // Bits 16-23 and bits 0-7 are swapped, while alpha and green stay in place;
                    // for example, 0xFF112233 becomes 0xFF332211.
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
            Bitmap innerBitmap = Bitmap.createBitmap(bitmapSource, width, height,
                    Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            // With DST_ATOP, pixels already drawn on the canvas stay on top, and the surface image
            // shows where the drawn tree left the canvas transparent.
            paint.setXfermode(new android.graphics.PorterDuffXfermode(
                    android.graphics.PorterDuff.Mode.DST_ATOP));
            canvas.drawBitmap(innerBitmap, location[0], location[1], paint);
            innerBitmap.recycle();
        }
    }

    /**
     * 在原始的viewTree基础上绘制
     */
    private static void drawViewTree(View root, Bitmap output, View[] ignores) {
        // The canvas draws straight into output, so everything painted here ends up in the
        // returned bitmap.
        Canvas canvas = new Canvas(output);

        root.postInvalidate();
        root.draw(canvas);

        // Surfaces are placed by their screen position, so the canvas starts at the root's.
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        canvas.translate(-rootLocation[0], -rootLocation[1]);
        // This walks the whole tree and paints every TextureView and GLSurfaceView over the tree
        // already drawn.
        ArrayList<View> children = drawChildViews(root, canvas);
    }

    private static void drawTextureView(TextureView view, Canvas canvas) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // getBitmap gives null when the surface is not yet available, and that view is then
        // skipped.
        Bitmap tempBitmap = view.getBitmap();
        if (tempBitmap != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            canvas.drawBitmap(tempBitmap, location[0], location[1], paint);
            // The bitmap is recycled because getBitmap made a fresh one, and its pixels are
            // already on the canvas.
            tempBitmap.recycle();
        }
    }

    private static ArrayList<View> drawChildViews(View parentView, Canvas canvas) {
        // A leaf ends the recursion and returns a list holding only itself.
        if (!(parentView instanceof ViewGroup)) {
            ArrayList<View> parentArray = new ArrayList<View>();
            parentArray.add(parentView);
            return parentArray;
        }

        ArrayList<View> currentChildrenResult = new ArrayList<View>();
        ViewGroup group = (ViewGroup) parentView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            final ArrayList<View> targetChild = new ArrayList<>();
            targetChild.add(parentView);
            // A child's subtree is walked before the child itself is checked, so surfaces nested
            // deeper are painted before that child. For a group G with leaf children A and B, the
            // returned list is G, A, G, B.
            targetChild.addAll(drawChildViews(child, canvas));

            // TextureView needs API 14, hence the version check before treating the child as one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && child
                    instanceof TextureView) {
                drawTextureView((TextureView) child, canvas);
            }
            if (child instanceof GLSurfaceView) {
                drawGLSurface((GLSurfaceView) child, canvas);
            }

            currentChildrenResult.addAll(targetChild);
        }

        return currentChildrenResult;
    }

    /**
     * 捕捉视图,捕捉的是快照
     *
     * @param view 视图
     */
    public static Bitmap captureView(View view, View[] ignores) {
        // The same exception is thrown inside compute when captureView is called by the async
        // methods.
        if (view == null) {
            throw new IllegalArgumentException("Parameter rootView cannot be null.");
        }

        Bitmap viewBitmap;
        try {
            viewBitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);
        }
        catch (IllegalArgumentException e) {
            return null;
        }
        drawViewTree(view, viewBitmap, ignores);
        return viewBitmap;
    }

    private static int[] hideViews(View[] ignores) {
        // With null ignores the result is an empty array, which applyVisibilities never indexes.
        int hiddenStatus[] = new int[]{};
        if (ignores != null) {
            hiddenStatus = new int[ignores.length];
            for (int i = 0; i < ignores.length; i++) {
                if (ignores[i] != null) {
                    // Each visibility is saved at the same index before hiding. INVISIBLE keeps
                    // the view's layout space, so the sizes and positions of the other views stay
                    // the same in the capture.
                    hiddenStatus[i] = ignores[i].getVisibility();
                    ignores[i].postInvalidate();
                    ignores[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        return hiddenStatus;
    }

    /**
     * 保存截图
     */
    public static void saveScreenshot(final View view, final View[] ignores,
                                      final String srcPathName) {
        // Views are hidden on the calling thread before the task is scheduled, and are restored
        // only by the task's callbacks.
        final int[] hiddenStatus = hideViews(ignores);
        new CallbackTask<Object>() {
            @Override
            public Object compute() throws Exception {
                Bitmap b = captureView(view, ignores);

                File file = new File(srcPathName);

                FileOutputStream fos = null;
                try {
                    // createNewFile does nothing if the file exists; FileOutputStream then
                    // truncates it, so the old content is replaced.
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    // JPEG at quality 50 drops the alpha channel, so transparent areas of the
                    // capture do not survive in the file.
                    b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.flush();
                }
                catch (IOException e) {
                    // IO failures are only logged, so compute still returns normally and onResult
                    // restores the views.
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (null != fos) {
                            fos.close();
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Views are restored on failure as well as on success, so hidden views are not
                // left invisible.
                setVisibilities(ignores, hiddenStatus);
            }

            @Override
            public void onResult(Object data) {
                super.onResult(data);
                setVisibilities(ignores, hiddenStatus);
            }
        }.schedule();
    }

    /**
     * 异步捕捉视图，捕捉期间隐藏 ignores 中的视图，结束后恢复
     */
    public static void captureViewAsync(final View view, final View[] ignores, final ScreenshotCallback callback) {
        // Hidden here and restored in whichever callback the task reports, before the caller is
        // notified.
        final int[] hiddenStatus = hideViews(ignores);

        new CallbackTask<Bitmap>() {
            @Override
            public Bitmap compute() throws Exception {
                return captureView(view, ignores);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                setVisibilities(ignores, hiddenStatus);
                if (callback != null) {
                    // On failure the callback receives null, which is how ScreenshotCallback
                    // signals it.
                    callback.onCaptured(null);
                }
            }

            @Override
            public void onResult(Bitmap data) {
                super.onResult(data);
                setVisibilities(ignores, hiddenStatus);
                if (callback != null) {
                    callback.onCaptured(data);
                }
            }
        }.schedule();
    }
}
