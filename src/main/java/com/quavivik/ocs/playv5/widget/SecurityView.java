/*
 * Draws a security watermark over its area in up to two ways, chosen by setModeAndConfig: a static
 * tiled background (WatermarkDrawable) and a line of text that periodically scrolls across the
 * view at a random height. showWatermark starts the parts the mode selects, and pauseWatermark,
 * reset and detaching from the window undo them. setText and setModeAndConfig must come first,
 * because showWatermark does nothing without text and a Config. For scrolling, a java.util.Timer
 * fires on its own thread and posts to the UI thread to pick a row and start a ValueAnimator;
 * onDraw then turns the animator's fraction into the text's x position.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util.Logger;
import app.player.trigger.DisplayUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SecurityView extends View {

    private static final String LOG_TAG = "SecurityView";

    /**
     * Each method compares the mode against these exact values rather than testing bits, so BOTH
     * (3) needs its own branch everywhere.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_TIMER = 1;
    public static final int MODE_BACKGROUND = 2;
    public static final int MODE_BOTH = 3;

    /**
     * Tiles the text across its bounds in tilted rows, using a text paint whose alpha comes from
     * the constructor.
     */
    public static class WatermarkDrawable extends Drawable {
        private Paint textPaint = null;
        private Paint fillPaint = null;

        private String text = "";
        private int textSize = 30;
        private int alpha = 30;
        private int spacing = 60;

        private BlurMaskFilter blurFilter = null;

        public WatermarkDrawable(String text, int textSize, int alpha, int spacing) {
            this.text = text;
            this.textSize = textSize;
            this.alpha = alpha;
            this.spacing = spacing;

            // 文字画笔
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.parseColor("#08000000"));
            textPaint.setAlpha(alpha);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(textSize);

            // Creating the blur filter is wrapped so that a failure leaves the text paint without
            // a mask filter and construction still completes.
            try {
                blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.SOLID);

                // 山寨版文字内发光
                textPaint.setMaskFilter(blurFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 填充画笔
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.argb(alpha, 255, 255, 255));
            fillPaint.setTextSize(textSize);
        }

        @Override
        public void draw(@NonNull Canvas c) {
            int right = getBounds().right;
            int bottom = getBounds().bottom;

            Logger.debug(LOG_TAG, "Canvas.isHardwareAccelerated = " + c.isHardwareAccelerated());

            c.save();
            // The rotation pivots on the canvas origin, so rows start at -right and run past the
            // bottom by four spacings to cover the corners the tilt exposes; save and restore keep
            // the rotation out of later drawing.
            c.rotate(-25);

            float textWidth = textPaint.measureText(text);

            int h = spacing;
            int counter = 0;

            // 斜向平铺文字，奇数行错开一个文字宽度
            while (h < bottom + 4 * this.spacing) {
                float firstOffset = (float) (counter % 2) * textWidth;
                float w = -right + firstOffset;

                while (w < right) {
                    c.drawText(text, w, h, textPaint);

                    w += textWidth + this.spacing;
                }

                h += this.spacing;
                counter++;
            }
            c.restore();
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    private Paint paint = null;
    private ValueAnimator animator = null;
    private String text = null;
    private int velocity = 0;
    private int duration = 0;

    // 事件间隔
    private int tickTime = 0;

    private Timer timer = null;
    private TimerTask timerTask = null;

    private int width = -1;
    private int height = -1;
    /**
     * Baseline row for the scrolling text, or -1 while no size is known; both the timer callback
     * and onDraw skip their work on -1.
     */
    private int textY = -1;

    private int mode = MODE_NONE;

    private float progress = 0;
    private Config config = null;
    private Random random = null;

    public SecurityView(Context context) {
        super(context);
        initPaint();
    }

    @RequiresApi(api = 16)
    private void showBackground() {
        // Config alpha is a percentage; the default of 10 becomes 25 on the 0 to 255 scale after
        // truncation.
        int alpha = (int) (config.getAlpha() / 100f * 255);

        // A software layer is set before the drawable is attached so that the BlurMaskFilter on
        // its text paint is rendered, since mask filters are not drawn under hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        Logger.debug(LOG_TAG, "View.isHardwareAccelerated = " + isHardwareAccelerated());

        int textSize = DisplayUtils.scaleTextSize(getContext(), this.config.getTextSize() * 2);

        // Tile spacing is 200 dp when the configured text size exceeds 8 and 160 dp otherwise, so
        // the default size of 8 gets the closer spacing.
        this.setBackground(new WatermarkDrawable(
                text,
                textSize,
                alpha,
                DisplayUtils.dpToPx(getContext(), (config.getTextSize() > 8 ? 200 : 160f))
        ));
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#1c333333"));
        paint.setShadowLayer(1, 0, 1, Color.parseColor("#33000000"));
        random = new Random();

        // A single animator is built here and reused for every scroll; each update stores the
        // fraction and invalidates so that onDraw repaints at the new x.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = valueAnimator.getAnimatedFraction();
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Keeps the row out of the top and bottom tenth: for a height of 500 the threshold is 50, and
     * nextInt(400) plus 50 yields 50 to 449. Because the height is positive, the bound is always
     * at least 1.
     */
    private void pickRandomTextY() {
        if (width <= 0 || height <= 0) {
            textY = -1;
        } else {
            int threshold = height / 10;
            textY = random.nextInt(height - threshold * 2) + threshold;
        }
    }

    private void startProgressAnimator() {
        if (animator != null) {
            animator.setDuration(duration);
            animator.start();
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void clearBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 暂停水印
     */
    public void pauseWatermark() {
        if (TextUtils.isEmpty(this.text) || this.config == null) {
            return;
        }

        if (this.mode == MODE_BACKGROUND) {
            setBackgroundColor(Color.TRANSPARENT);
        } else if (this.mode == MODE_TIMER) {
            cancelTimer();
        } else if (this.mode == MODE_BOTH) {
            setBackgroundColor(Color.TRANSPARENT);
            cancelTimer();
        }
    }

    /**
     * Unlike pauseWatermark, this runs even without text, and it also drops the Config and the
     * mode, so showWatermark needs a new setModeAndConfig before it shows anything again.
     */
    public void reset() {
        if (this.mode == MODE_TIMER) {
            cancelTimer();
        } else if (this.mode == MODE_BACKGROUND) {
            clearBackground();
        } else if (this.mode == MODE_BOTH) {
            cancelTimer();
            clearBackground();
        }

        this.config = null;
        this.mode = MODE_NONE;
    }

    public void setFakeBoldText(boolean isBold) {
        paint.setFakeBoldText(isBold);
    }

    public void setModeAndConfig(int mode, Config config) {
        // cancelTimer is called while the old mode is still set, because it returns at once unless
        // the current mode uses the timer; this is how switching from a timer mode to one without
        // a timer stops the running timer.
        if (mode != MODE_TIMER && mode != MODE_BOTH) {
            cancelTimer();
        }
        this.mode = mode;
        this.config = config;

        if (this.config != null) {
            // Text size is doubled before scaling, as for the background tiles; duration is turned
            // from seconds into the milliseconds the animator uses.
            this.paint.setTextSize(DisplayUtils.scaleTextSize(getContext(), this.config.getTextSize() * 2));

            // 设置alpha（不透明度）
            int alpha = (int) (config.getAlpha() / 100f * 255);
            paint.setAlpha(alpha);

            tickTime = config.getTickTime();

            duration = this.config.getDuration() * 1000;
        }
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.paint.setShadowLayer(radius, dx, dy, color);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        this.paint.setColor(color);
    }

    public void setTextSize(int px) {
        paint.setTextSize(px);
    }

    public void setTickTime(int tickTime) {
        this.tickTime = tickTime;
    }

    public void setVelocity(int v) {
        this.velocity = v;
    }

    @RequiresApi(api = 16)
    public void showWatermark() {
        if (TextUtils.isEmpty(this.text) || this.config == null) {
            return;
        }

        if (this.mode == MODE_BACKGROUND) {
            showBackground();
        } else if (this.mode == MODE_TIMER) {
            scheduleTimer();
        } else if (this.mode == MODE_BOTH) {
            showBackground();
            scheduleTimer();
        }
    }

    public void scheduleTimer() {
        if (this.mode != MODE_TIMER && this.mode != MODE_BOTH) {
            return;
        }

        // A tick time of zero or less schedules nothing; otherwise cancelTimer first drops any
        // earlier Timer so that only one runs.
        if (this.tickTime <= 0) {
            return;
        }

        cancelTimer();

        timer = new Timer();

        // 一开始不展示
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs this off the UI thread, so the row pick and the animator start are
                // posted to the view's thread; a view with no size yet skips that tick.
                SecurityView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        pickRandomTextY();

                        if (textY == -1) {
                            return;
                        }

                        startProgressAnimator();
                    }
                });
            }
        };

        // The first scroll comes after tickTime seconds and later ones every tickTime plus
        // duration seconds, so each scroll ends a full tick before the next starts; with the
        // defaults 30 and 20, that is after 30 s and then every 50 s.
        timer.schedule(timerTask, tickTime * 1000, tickTime * 1000 + config.getDuration() * 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        // Pausing on detach stops the timer and clears the background but keeps text, mode and
        // Config, so showWatermark can restart both.
        super.onDetachedFromWindow();
        pauseWatermark();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Text is drawn only while a scroll animation runs; cancelTimer cancels the animator and
        // invalidates, which erases the text.
        if (!animator.isRunning()) {
            return;
        }

        if (textY == -1) {
            return;
        }

        float miss = paint.measureText(this.text);

        // 文字从右向左滚过整个宽度
        float xOffset = (width + miss) * progress;

        // Example: width 1000 and text 200 wide at progress 0.5 give an offset of 600 and x of
        // 400. At progress 0 the text starts at the right edge, and at 1 it ends fully past the
        // left edge.
        float x = width - xOffset;
        float y = (float) textY;

        canvas.drawText(this.text, x, y, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        width = right - left;
        height = bottom - top;
    }

    public void cancelTimer() {
        if (this.mode != MODE_TIMER && this.mode != MODE_BOTH) {
            return;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        cancelAnimator();
        invalidate();
    }

    /**
     * Holds text size, alpha as a percentage, tick seconds and duration seconds. setModeAndConfig
     * copies some values, but showBackground and scheduleTimer read text size, alpha and duration
     * from the Config again when they run.
     */
    public static class Config {

        private int textSize = 8;
        private int alpha = 10;
        private int tickTime = 30;
        private int duration = 20;

        public int getAlpha() {
            return alpha;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getTickTime() {
            return tickTime;
        }

        public int getDuration() {
            return duration;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setTickTime(int tickTime) {
            this.tickTime = tickTime;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    public SecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SecurityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
}
