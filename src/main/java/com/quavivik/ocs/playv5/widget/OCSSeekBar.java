package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.config.PageTiming;
import app.player.listener.LessonLoadListener;

/**
 * The player's progress bar with ruler marks: one short mark at the start time of each page
 * given (the widget pages). A tap on a mark, while the marks are enabled, goes to the rule click
 * listener with that page's timing instead of moving the thumb.
 */
public class OCSSeekBar extends SeekBar {

    private final Paint rulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PageTiming> mRulerList = new ArrayList<>();
    private LessonLoadListener ruleClickListener;
    private boolean ruleEnable = true;
    private final int touchSlop;
    private float downX;

    public OCSSeekBar(Context context) {
        this(context, null);
    }

    public OCSSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public OCSSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rulerPaint.setColor(0xFFFFFFFF);
        rulerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRulerColor(int color) {
        rulerPaint.setColor(color);
        invalidate();
    }

    public void setRulerList(List<PageTiming> rulers) {
        mRulerList = rulers != null ? rulers : new ArrayList<PageTiming>();
        invalidate();
    }

    public void setOnRuleClickListener(LessonLoadListener listener) {
        ruleClickListener = listener;
    }

    public void setRuleEnable(boolean enable) {
        ruleEnable = enable;
        invalidate();
    }

    /** The x of a progress value on the track, in this view's coordinates. */
    private float xOf(int progress) {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (getMax() > 0 ? track * (float) progress / getMax() : 0);
    }

    /** The ruler within touch slop of x, or null. */
    private PageTiming rulerAt(float x) {
        for (PageTiming timing : mRulerList) {
            if (Math.abs(xOf(timing.startTime) - x) <= touchSlop) {
                return timing;
            }
        }
        return null;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ruleEnable || getMax() <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float half = getHeight() / 6f;
        for (PageTiming timing : mRulerList) {
            float x = xOf(timing.startTime);
            canvas.drawLine(x, centerY - half, x, centerY + half, rulerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ruleEnable && ruleClickListener != null && isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                if (rulerAt(downX) != null) {
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && rulerAt(downX) != null
                    && Math.abs(event.getX() - downX) <= touchSlop) {
                ruleClickListener.onLessonLoaded(rulerAt(downX));
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
