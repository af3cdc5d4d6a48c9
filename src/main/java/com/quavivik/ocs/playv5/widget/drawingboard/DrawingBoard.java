/*
 * Provides a finger-drawing view that keeps finished strokes in an offscreen ARGB_8888 bitmap and
 * paints the stroke in progress on top of it. Touch events drive a down, move, up sequence:
 * ACTION_DOWN builds a fresh PlainPen from the current color and size, ACTION_MOVE adds points,
 * and ACTION_UP draws the finished stroke into the bitmap through bitmapCanvas. onDraw copies the
 * bitmap to the screen and, until the finger lifts, also paints the live pen. The width and height
 * recorded in onSizeChanged are reused by clear and onDraw to rebuild the bitmap.
 */
package com.quavivik.ocs.playv5.widget.drawingboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import sketch.pen.PlainPen;

/**
 * 画板
 */

public class DrawingBoard extends View{
    private static final String TAG = "DrawingBoard";
    /**
     * 画笔
     */
    private PlainPen pen = null;
    /**
     * 绘制内容的位图
     */
    private Bitmap bitmap = null;
    /**
     * 定义绘制内容的位图的画布
     */
    private Canvas bitmapCanvas = null;
    /**
     * 宽度
     */
    private int width = -1;
    /**
     * 高度
     */
    private int height = -1;
    /**
     * Dithering paint used only to copy the stroke bitmap onto the view's canvas in onDraw.
     */
    private Paint bitmapPaint = null;

    /**
     * 画笔颜色
     */
    private int penColor = 0xff000000;
    /**
     * 画笔大小
     */
    private float penSize = 2;
    /**
     * 画笔样式
     */
    private final Paint.Style penStyle = Paint.Style.STROKE;
    /**
     * 抬笔状态
     */
    private boolean touchReleased = false;

    /**
     * Set only on ACTION_DOWN, so penUp measures the lift point against where the stroke began,
     * not against its last move.
     */
    private float lastX = 0;
    private float lastY = 0;

    public DrawingBoard(Context context) {
        super(context, null);
        initialize();
        Log.i(TAG,"-------------1");
    }

    public DrawingBoard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
        Log.i(TAG,"-------------2");
    }

    public DrawingBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        Log.i(TAG,"-------------3");
    }

    private void createPen() {
        // Color and size are read only here, so setPenColor and setPenSize take effect from the
        // next ACTION_DOWN, not on the stroke in progress.
        pen = new PlainPen(penSize, penColor, penStyle);
    }

    /**
     * 落笔
     *
     * @param px
     * @param py
     */
    private void penDown(final float px, final float py) {
        // Rebinds the canvas because clear or resizeBitmap may have replaced the bitmap since the
        // last stroke.
        bitmapCanvas.setBitmap(bitmap);
        createPen();
        if (pen != null) {
            pen.startAt(px, py);
        }
    }


    /**
     * 初始化参数
     */
    private void initialize() {
        // The canvas starts with no bitmap; resizeBitmap attaches one once a positive size is
        // known.
        bitmapCanvas = new Canvas();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        createPen();
    }

    /**
     * 画笔移动
     *
     * @param px
     * @param py
     */
    private void penMove(final float px, final float py) {
        pen.addPoint(px, py);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 提笔
     *
     * @param px
     * @param py
     */
    private void penUp(final float px, final float py) {
        if (pen == null) {
            return;
        }
        pen.lineTo(px, py);
        pen.draw(bitmapCanvas);

        // When the finger lifts exactly where it went down, dx and dy are both 0 and a one-pixel
        // horizontal segment is added so a tap leaves a visible dot. A stroke that wanders and
        // returns to its exact start point gets the same segment.
        float dx = Math.abs(lastX - px);
        float dy = Math.abs(lastY - py);
        if (dx == 0 && dy == 0) {
            pen.lineTo(px + 1, py);
            pen.draw(bitmapCanvas);
        }

    }


    public void clear() {
        // Recycling first sends resizeBitmap into its createBitmap branch, so the board restarts
        // blank instead of scaling the old drawing.
        recycleBitmap(bitmap);
        resizeBitmap(width, height);
        invalidate();
    }


    public void resizeBitmap(int w, int h) {
        Bitmap original = bitmap;

        // Non-positive sizes, including the initial -1, leave the bitmap and canvas unchanged.
        if (w > 0 && h > 0) {
            if (original != null && !original.isRecycled()) {
                // An existing drawing is stretched to the new size, e.g. 400x300 content becomes
                // 800x600, so strokes keep their relative position.
                bitmap = Bitmap.createScaledBitmap(original, w, h, true);
            } else {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }

            bitmapCanvas.setBitmap(bitmap);

        }

    }

    /**
     * 事件分发
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //requestDisallowInterceptTouchEvent  true  不拦截，并且下面一次事件都不拦截 false 拦截，并且下面一次事件都拦截
        getParent().requestDisallowInterceptTouchEvent(true);
        // Asked on every dispatched event so a scrolling parent cannot take over a stroke partway
        // through.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 清除位图
     */
    public void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Bitmap drawBitmap = bitmap;
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            Log.i(TAG, "drawBitmap is recycled");
            return;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow");

    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap drawBitmap = bitmap;
        // Rebuilds a bitmap that releaseBitmap or clear has recycled before it is drawn.
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            resizeBitmap(width, height);
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Before ACTION_UP the live stroke exists only in the pen, so it is painted over the
        // bitmap here; after penUp it is already in the bitmap.
        if (touchReleased == false) {
            pen.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged w:" + w + "--h:" + h + "-oldw:" + oldw + "-oldh:" + oldh);
        this.height = h;
        this.width = w;
        resizeBitmap(w, h);

        // Scales the pen with the width ratio: penSize 2 with oldw 400 and w 800 gives 2 * 2.0 =
        // 4; oldw 800 and w 500 gives 2 * 0.625 = 1.25, rounded to 1. The first layout, with oldw
        // 0, is skipped.
        if (oldw != 0) {
            float oldpensize = penSize;
            float x = w / (float)oldw;
            int newpensize = Math.round(oldpensize * x);
            Log.i(TAG, "oldpensize:" + oldpensize + ", newpensize:" + newpensize);
            setPenSize(newpensize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float px = event.getX();
        float py = event.getY();
        // Reset on every event so onDraw paints the live pen for any event before ACTION_UP.
        touchReleased = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = px;
                lastY = py;
                penDown(px,py);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // 判断是否出了画板
                if(px < 0 || px > getWidth() || py < 0 || py > getHeight()){
                }else{
                    penMove(px, py);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Commits the stroke into the bitmap before touchReleased stops onDraw from
                // painting the live pen.
                penUp(event.getX(), event.getY());
                touchReleased = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // On cancel the parent may intercept again, and the stroke is not committed to the
                // bitmap.
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setPenColor(int color) {
        this.penColor = color;
    }

    /**
     * 设置画笔大小
     *
     * @param size
     */
    public void setPenSize(float size) {
        this.penSize = size;
    }

}
