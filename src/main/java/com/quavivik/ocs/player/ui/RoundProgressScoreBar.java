/*
 * Draws a circular progress indicator. The constructor reads colours, sizes, the maximum and the
 * style from the RoundProgressRatingBar styleable attributes, and each onDraw pass paints the full
 * background ring and then the progress on top. The progress is either a stroked arc starting at
 * twelve o'clock, or a filled wedge starting at three o'clock. A "progress/max" label is drawn in
 * the centre only in stroke style. Progress and max are guarded by the instance lock, and
 * setProgress redraws through postInvalidate, so it can be called from a non-UI thread.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ocs.player.R;

/**
 * 圆形进度条，带文字显示
 */
public class RoundProgressScoreBar extends View {

    /**
     * Values accepted by the style attribute; onDraw draws nothing for the progress with any other
     * value.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;

    /**
     * 画笔
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 圆环的颜色
     */
    private int cricleColor;

    /**
     * 圆环进度的颜色
     */
    private int cricleProgressColor;

    /**
     * 中间进度文字的颜色
     */
    private int textColor;

    /**
     * 中间进度文字的字体大小
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;

    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;

    /**
     * 进度的风格，实心或空心
     */
    private int style;

    public RoundProgressScoreBar(Context context) {
        this(context, null);
    }

    public RoundProgressScoreBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressScoreBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The returned TypedArray must be recycled once the values are read, which happens at the
        // end of the constructor.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressRatingBar);

        // 获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressRatingBar_rating_roundColor, getResources().getColor(R.color.round_progress_grey));
        cricleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressRatingBar_rating_roundProgressColor, getResources().getColor(R.color.round_progress_green));
        textColor = mTypedArray.getColor(R.styleable.RoundProgressRatingBar_rating_textColor, 0xFF00FF00);
        // The fallback sizes of 15 and 3 are passed as they stand, so they are raw pixels rather
        // than scaled dp or sp.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressRatingBar_rating_textSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressRatingBar_rating_roundWidth, 3);
        max = mTypedArray.getInteger(R.styleable.RoundProgressRatingBar_rating_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressRatingBar_rating_textIsDisplayable, true);
        // The default of 0 is STYLE_STROKE.
        style = mTypedArray.getInt(R.styleable.RoundProgressRatingBar_rating_style, 0);

        mTypedArray.recycle();
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2; // 获取圆心的x坐标
        // The stroke is centred on the radius, so half the ring width is subtracted to keep the
        // outer edge inside the view. For example, with a width of 200 and a ring width of 10,
        // centre is 100 and radius is 95, so the ring spans pixels 90 to 100 out from the centre.
        // The centre is also used as the y coordinate, so the layout is taken from the width
        // alone.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(cricleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        // reset clears the STROKE style set above, so the text is drawn filled. It also clears
        // anti-aliasing, which is why that is set again on the next line.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(textColor); // 设置字体颜色
        paint.setTextSize(textSize); // 设置字体大小
        // For example, progress 3 and max 7 give 42.857, which truncates to 42. When both are 0,
        // the float division yields NaN, which casts to 0, so no label is drawn.
        int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0

        float textWidth = paint.measureText(progress + "/" + max); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        if (textIsDisplayable && percent != 0 && style == STYLE_STROKE) {
            // Adding a third of the text size to the baseline roughly centres the glyphs
            // vertically on the circle's centre.
            canvas.drawText(progress + "/" + max, centre - textWidth / 2, centre + textSize / 3, paint); // 画出当前进度/最大进度
        }
        // 设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(cricleProgressColor); // 设置进度的颜色
        // The bounding box is the square around the ring radius, so the arc lies on the background
        // ring.
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        switch (style) {
            case STYLE_STROKE:
                paint.setStyle(Paint.Style.STROKE);
                if (max != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            case STYLE_FILL:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max != 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            default:
                break;
        }
    }

    /**
     * Colour, width and size setters do not call invalidate, so their values show on the next
     * redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // A max of 0 is accepted. onDraw then skips the arc because of its max != 0 checks.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped. For example, with max 100, a progress of 120 is stored as
        // 100. Changing max later does not re-clamp the stored progress.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate queues a redraw on the UI thread, so this works from any thread.
            postInvalidate();
        }

    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}
