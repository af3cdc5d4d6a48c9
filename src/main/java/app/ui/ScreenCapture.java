/*
 * Produces screen bitmaps in several ways: a frame pulled from a video file, a snapshot of a
 * view's drawing cache, and video frames composited under that snapshot. It also saves bitmaps as
 * PNG files to a folder. A capture is requested by storing one static callback and sending a
 * broadcast. Whatever handles the broadcast passes the finished bitmap to notifyCallback, which
 * hands it over once and then clears the callback.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.ui.ele.EleVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ScreenCapture {
    public static final String ACTION_CAPTURE = "hujiangclass.action.capture";

    /**
     * Returns null when the file cannot be opened or the retriever throws. The finally block
     * releases the retriever and closes the stream on every path.
     */
    public static Bitmap extractFrame(String path, long start, long timeInSecond, int width, int height) {
        Bitmap bmp = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File f = new File(path);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            inputStream = null;
        }
        try {
            if (inputStream != null) {
                // A positive start is used as a byte offset into the file, with the whole file
                // length as the length.
                if (start > 0)
                    retriever.setDataSource(inputStream.getFD(), start ,f.length());
                else
                    retriever.setDataSource(inputStream.getFD());

                // Scaled by 1000 before getFrameAtTime; e.g. 5 gives 5000.
                long currentPostion = timeInSecond * 1000;

                Log.e("", "currentPostion:" + currentPostion);
                //获取指定位置最近的同步帧图片，出错时返回 null 。

                bmp = retriever.getFrameAtTime(currentPostion,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                retriever.release();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("", "bmp:" + bmp);
        return bmp;
    }

    public static Bitmap captureView(View view, int width, int height) {
        if (width <=0 || height <=0)
            return null;
        // This blank bitmap of the requested size is what comes back if any drawing-cache step
        // throws.
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            view.invalidate();
            //禁用掉之前的缓存，确保每次都是从当前界面获取的绘图缓存。
            view.setDrawingCacheEnabled(false);
            //然后再重新启用。
            view.setDrawingCacheEnabled(true);
            //使用层次视图强制生成一个缓存
            view.buildDrawingCache();
            // 通过DrawingCache创建一个只读的位图
            screen = view.getDrawingCache();
            // Copies the cache bitmap, because destroyDrawingCache below frees the original. The
            // copy has the view's size, not width and height.
            screen = Bitmap.createBitmap(screen);
            view.destroyDrawingCache();

            view.setDrawingCacheEnabled(false);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return screen;
    }

    /**
     * strFileName names a folder, created one level deep if missing. The file name is ten digits
     * of month, day, hour, minute and second. A second save within the same second finds the file
     * existing and returns null without writing. Null is also returned for a null bitmap, a
     * non-folder or an IOException.
     */
    public static String saveBitmap(Bitmap bitmap,String strFileName) {
        File dir = new File(strFileName);
        if (!dir.exists())
        {
            dir.mkdir();
        }
        String savedPath = null;
        if (bitmap != null && dir.isDirectory()) {
            Date date = new Date(System.currentTimeMillis());
            String time = TimeStringUtils.formatDate(date,"MMddHHmmss");
            String path = strFileName + "/" + time + ".png";
            File myCaptureFile = new File(path);
            if (!myCaptureFile.exists()) {
                try {
                    myCaptureFile.createNewFile();
                    FileOutputStream bos = new FileOutputStream(myCaptureFile);
                    // PNG is lossless, so the quality value of 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                    bos.flush();
                    bos.close();
                    savedPath =  path;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("","rt:"+savedPath);
        return savedPath;
    }


    public interface CaptureCallback {
        public void onCaptured(Bitmap bmp);
    }
    /**
     * Holds at most one pending callback; a new request replaces an earlier one not yet delivered.
     */
    public static CaptureCallback callback;
    public static void requestCapture(Context ctx, CaptureCallback callback) {
        ScreenCapture.callback = callback;
        ctx.sendBroadcast(new Intent(ACTION_CAPTURE));
    }

    public static Bitmap drawVideos(ViewGroup root, Bitmap bmp) {
        if (bmp != null) {
            Paint paint = new Paint();
            Canvas draw = new Canvas(bmp);
            // DST_OVER paints each video frame behind the pixels already in bmp, so frames show
            // only where the snapshot is transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

            // Only direct children are scanned, and each frame goes at its video view's left and
            // top within root. bmp is changed in place and returned.
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = root.getChildAt(i);
                if (child instanceof EleVideoView) {
                    EleVideoView videoView = (EleVideoView) child;
                    Bitmap frame = videoView.getCurBmp();
                    if (frame != null) {
                        draw.drawBitmap(frame, videoView.getLeft(), videoView.getTop(), paint);
                    }
                }
            }
        }
        return bmp;
    }
    /**
     * With no waiting callback nobody will take the bitmap, so it is recycled. A delivered
     * callback is cleared after one use.
     */
    public static void notifyCallback(Bitmap bitmap) {
        if (callback != null) {
            callback.onCaptured(bitmap);
            callback = null;
        } else {
            if (bitmap != null)
                bitmap.recycle();
        }
    }
}
