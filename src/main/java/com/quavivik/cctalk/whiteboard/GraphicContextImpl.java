/*
 * Draws whiteboard shapes into an offscreen bitmap that a view then composites. setSize or
 * createCanvas must run first, because until a canvas exists every drawing call returns without
 * drawing. Each draw call passes its shape through the private draw(Shape), which applies the
 * optional clip rect and the shared Paint. The stroke and fill setters change that same Paint, so
 * the last setter called sets the style and color of every later shape. draw(Canvas) copies the
 * bitmap onto the view's canvas, and release or destroy recycles the bitmap and tells the proxy to
 * redraw.
 */
package com.quavivik.cctalk.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import app.geometry.Color2;
import app.geometry.Point2;
import app.geometry.Rect2;
import app.draw.shape.LineShape;
import app.draw.shape.OvalShape;
import app.draw.shape.PathShape;
import app.draw.shape.RectShape;
import app.draw.shape.Shape;
import app.draw.shape.TextShape;
import app.draw.text.TextStyle;

import java.util.ArrayList;

public class GraphicContextImpl extends AbstractGraphicContext {

    /**
     * Backing store for all drawing; null until createCanvas runs and again after release.
     */
    public Bitmap mBitmap;
    public Canvas mCanvas;
    /**
     * One Paint is shared by every shape, so setter changes and drawCursor's alpha changes persist
     * into later draws.
     */
    public Paint mPaint;  // 画笔
    public Rect2 mClipRect; // 裁剪区域

    public TextStyle mTypeface;

    public GraphicContextImpl() {
        this(null);
    }

    public GraphicContextImpl(TextStyle typeface) {
        super();
        // Style state starts empty; the Paint keeps its own defaults until a setter runs.
        fontSize = 0;
        fillColor = null;
        strokeColor = null;
        lineWidth = 0;
        mBitmap = null;
        mPaint = new Paint();
        // Anti-aliasing with round joins and caps keeps strokes smooth at corners and ends.
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTypeface = typeface;
    }

    private void draw(Shape shape) {
        // Without a canvas (before setSize or createCanvas, or after release) shapes are dropped
        // without drawing.
        if (null == mCanvas) {
            return;
        }
        // save and restore confine the clip to this one shape, so clips do not build up across
        // calls.
        mCanvas.save();
        if (null != mClipRect) {
            Point2 point2 = mClipRect.getOrigin();
            // The clip spans the rect's width and height from its origin, the same as drawRect,
            // drawEllipse and drawText. Origin (10,20) with size 50x30 clips to 10,20 to 60,50.
            mCanvas.clipRect(new RectF(point2.getX(), point2.getY(),
                    point2.getX() + mClipRect.getSize().getWidth(), point2.getY()
                            + mClipRect.getSize().getHeight()));
        }
        shape.draw(mCanvas, mPaint);
        mCanvas.restore();
    }

    @SuppressWarnings("unused")
    private void markCoordinate(float x, float y) {
        String text = String.format("(%1$f,%2$f)", x, y);
        mCanvas.drawText(text, x, y, mPaint);
    }

    // override from GraphicContext

    /**
     * 清除所有缓存的图形
     */
    @Override
    public void clear() {
        // Erases to fully transparent pixels but keeps the bitmap and its size for reuse.
        if (mBitmap != null) {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * 清除 clipRect 标记的区域
     */
    @Override
    public void clearClipRect() {
        mClipRect = null;
    }

    /**
     * 清除 FillColor 设置的填充色
     */
    @Override
    public void clearFillColor() {
        fillColor = null;
        // The Paint color also goes transparent, so later fills draw nothing until a new color is
        // set.
        mPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * clear rect
     * 
     * @param rect
     *            清除绘制区域
     */
    @Override
    public void clearRect(Rect2 rect) {
        // DST_OUT erases the covered pixels in proportion to the paint's alpha, so after
        // clearFillColor nothing is erased.
        Paint.Style oldStyle = mPaint.getStyle();
        // FILL style makes the whole rect erase rather than just its outline; resetting the
        // xfermode and style afterwards restores normal drawing for later shapes.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(X_FER_MODE_DST_OUT);
        drawRect(rect);
        mPaint.setXfermode(null);
        mPaint.setStyle(oldStyle);
    }

    /**
     * 清除 stroke
     */
    @Override
    public void clearStrokeColor() {
        strokeColor = null;
        mPaint.setColor(Color.TRANSPARENT);
    }

    public void createCanvas(int width, int height) {
        // Any previous bitmap is released first, which also invalidates the proxy; ARGB_4444
        // stores 2 bytes per pixel, so a 1000x500 canvas takes 1,000,000 bytes.
        release();
        mBitmap = Bitmap
                .createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Log.d("cc_wb", "createCanvas w:" + width + " h:" + height +" hash:"+hashCode());
        mCanvas = new Canvas(mBitmap);
    }

    /**
     * 销毁接口,释放资源
     */
    @Override
    public void destroy() {
        // release runs while the proxy is still set, so its commitDraw reaches the proxy before
        // the link is dropped.
        release();
        if (null != mProxy) {
            mProxy = null;
        }
    }

    /**
     * @param center
     *            画圆
     * @param width
     *            直径width
     */
    @Override
    public void drawCircle(final Point2 center, final float width) {
        draw(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // width is the diameter, so width 20 gives a radius of 10.
                canvas.drawCircle(center.getX(), center.getY(), width / 2f,
                        paint);
            }
        });
    }

    /**
     * 画光标 画小点圆 画光圈圆
     * 
     * @param center
     *            点
     * @param width
     *            直径
     */
    @Override
    public void drawCursor(final Point2 center, final float width) {
        draw(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {

                // Draws a translucent halo of the full diameter (alpha 70 of 255, about 27%), then
                // an opaque dot of half that diameter; width 40 gives radii 20 and 10. The shared
                // Paint is left at alpha 255.
                mPaint.setAlpha(70);
                canvas.drawCircle(center.getX(), center.getY(), width / 2f,
                        paint);

                mPaint.setAlpha(255);
                canvas.drawCircle(center.getX(), center.getY(), width / 4f,
                        paint);
            }
        });
    }

    /**
     * 画椭圆
     * 
     * @param rect
     *            bound rect
     */
    @Override
    public void drawEllipse(Rect2 rect) {
        // Rect2 holds an origin plus a size, and the oval takes corner bounds, so origin (5,5)
        // with size 10x20 gives bounds 5,5 to 15,25.
        draw(new OvalShape(rect.getOrigin().getX(), rect.getOrigin().getY(),
                rect.getOrigin().getX() + rect.getSize().getWidth(), rect.getOrigin().getY()
                        + rect.getSize().getHeight()));
    }

    /**
     * 画两点之间的直线
     * 
     * @param from
     *            开始点
     * @param to
     *            结束点
     */
    @Override
    public void drawLine(Point2 from, Point2 to) {
        draw(new LineShape(from.getX(), from.getY(), to.getX(), to.getY()));
    }

    /**
     * @param points
     *            数组点
     * 
     *            点过少不画
     */
    @Override
    public void drawLines(ArrayList<Point2> points) {
        // A path needs at least two points; with fewer, nothing is drawn.
        if (points.size() >= 2) {
            draw(new PathShape(points));
        }
    }

    /**
     * 画长方形,
     * 
     * @param rect
     *            rect的origin代表左上角的点
     */
    @Override
    public void drawRect(Rect2 rect) {
        draw(new RectShape(rect.getOrigin().getX(), rect.getOrigin().getY(),
                rect.getOrigin().getX() + rect.getSize().getWidth(), rect.getOrigin().getY()
                        + rect.getSize().getHeight()));
    }

    /**
     * 画字
     * 
     * @param text
     *            needs render text
     * @param frame
     *            base info to render text
     */
    @Override
    public void drawText(final String text, Rect2 frame) {
        // The text gets the typeface given at construction and the orientation from isHorizontal,
        // which is false without a proxy.
        draw(new TextShape(text, frame.getOrigin().getX(), frame.getOrigin().getY(),
                frame.getOrigin().getX() + frame.getSize().getWidth(), frame.getOrigin().getY()
                        + frame.getSize().getHeight(), mTypeface, isHorizontal()));
    }

    /**
     * 得到裁剪的Rect2
     * 
     * @return Rect2
     */
    @Override
    public Rect2 getClipRect() {
        return mClipRect;
    }

    /**
     * 得到系统会为你自动绘图的填充色
     * 
     * @return 填充色
     */
    @Override
    public Color2 getFillColor() {
        return fillColor;
    }

    /**
     * 得到字体大小
     * 
     * @return 字体大小
     */
    @Override
    public float getFontSize() {
        return fontSize;
    }

    public int getGraphicsColor(Color2 color) {
        // The result is always fully opaque, and masking keeps only the low eight bits of each
        // channel, so a value of 256 becomes 0.
        return Color.argb(255, 0xff & color.getRed(), 0xff & color.getGreen(),
                0xff & color.getBlue());
    }

    /**
     * 获取画线宽度
     * 
     * @return 画线宽度
     */
    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * 获取线条颜色
     * 
     * @return 颜色
     */
    @Override
    public Color2 getStrokeColor() {
        return strokeColor;
    }

    public void release() {
        Log.d("cc_wb", "release hash"+hashCode());
        if (null != mCanvas) {
            // Detaching the bitmap and nulling mCanvas first makes draw(Canvas) skip its copy, so
            // the redraw started by commitDraw does not touch the bitmap about to be recycled.
            mCanvas.setBitmap(null);
            mCanvas = null;
        }
        commitDraw();
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }

    /**
     * @param rect
     *            设置需要裁剪的区域
     */
    @Override
    public void setClipRect(Rect2 rect) {
        // The rect is kept by reference and applied to every later shape until clearClipRect is
        // called.
        mClipRect = rect;
    }

    /**
     * 设置当前填充色，点集组成的闭合图形
     * 
     * @param color
     *            色
     */
    @Override
    public void setFillColor(final Color2 color) {
        this.fillColor = color;
        // Switches the shared Paint to FILL; a later setStrokeColor switches it back to STROKE, so
        // whichever setter ran last decides how shapes are drawn.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getGraphicsColor(color));
    }

    /**
     * 设置字体大小
     * 
     * @param size
     *            字体
     */
    @Override
    public void setFontSize(float size) {
        this.fontSize = size;
        mPaint.setTextSize(fontSize);
    }

    /**
     * 设置画线宽度，0或者不设置，或小于1为硬线
     * 
     * @param width
     *            线条宽度
     */
    @Override
    public void setLineWidth(float width) {
        // Widths below 1 become 0, which Android draws as a one-pixel hairline: 0.5 becomes 0,
        // while 1.5 is kept.
        if (width < 1.0f) {
            width = 0.0f;
        }
        this.lineWidth = width;
        mPaint.setStrokeWidth(width);
    }

    /**
     * @param width
     *            bitmap宽，为 0 时不处理
     * @param height
     *            bitmap 高，为 0 时不处理
     * 
     *            画布足够大时清空，否则重新创建画布
     */
    @Override
    public void setSize(int width, int height) {
        Log.d("cc_wb", "setSize w:" + width + " h:" + height +" hash" + hashCode());
        // A zero width or height is ignored and keeps the current bitmap.
        if (width == 0 || height == 0) {
            return;
        }
        // A bitmap at least this large is cleared rather than shrunk. With an 800x600 bitmap,
        // setSize(640, 480) clears it and keeps it at 800x600, while setSize(1024, 600) creates a
        // new one.
        if (null != mBitmap && mBitmap.getWidth() >=width && mBitmap.getHeight() >= height) {
            clear();
        }else{
            createCanvas(width, height);
        }
    }

    /**
     * 设置线条的颜色
     * 
     * @param color
     *            颜色
     */
    @Override
    public void setStrokeColor(final Color2 color) {
        this.strokeColor = color;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getGraphicsColor(color));
    }

    public Color2 fillColor;
    public float fontSize;
    public float lineWidth;
    public Color2 strokeColor;
    private final PorterDuffXfermode X_FER_MODE_CLEAR = new PorterDuffXfermode(
            PorterDuff.Mode.CLEAR);
    private final PorterDuffXfermode X_FER_MODE_DST_OUT = new PorterDuffXfermode(
            PorterDuff.Mode.DST_OUT);

    @Override
    public void draw(Canvas canvas) {
        // Checks mCanvas rather than mBitmap because release nulls the canvas first; the bitmap is
        // drawn unscaled at 0,0.
        if (null != mCanvas) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
