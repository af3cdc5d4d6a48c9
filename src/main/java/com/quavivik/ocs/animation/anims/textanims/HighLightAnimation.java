/*
 * Paints a background color span over part or all of a TextView's text. initAnimation takes the
 * view as a TextView. executeAnimation copies the current text into one reused builder, spans
 * either [uStart, uEnd) or the whole text, and sets the result back. The span stays until
 * resetAnimation removes it or resumeAnimation schedules its removal after duration;
 * pauseAnimation drops any pending removal.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

/**
 * Description: 文字高亮动画
 */
public class HighLightAnimation extends BaseAnimation implements IAnimation, Handler.Callback {
    private TextView textView = null;
    private int highLineColor = Color.YELLOW;
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private BackgroundColorSpan backgroundColorSpan = null;
    /**
     * Start and end of -1 mean no range was given, so the whole text is highlighted.
     */
    private int uStart = -1;
    private int uEnd = -1;
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so the object must be created
     * on a thread that has one.
     */
    private Handler mHandler = new Handler(this);

    public HighLightAnimation() {
        super();
    }

    public HighLightAnimation(int uStart, int uEnd) {
        this();
        this.uStart = uStart;
        this.uEnd = uEnd;
    }

    public HighLightAnimation(int uStart, int uEnd, int highLineColor) {
        this(uStart, uEnd);
        this.highLineColor = highLineColor;
    }

    @Override
    public void cancelAnimation() {

    }

    private void clearLightAnimation() {
        // The runnable reads backgroundColorSpan when it fires, so it removes whichever span was
        // set most recently.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.removeSpan(backgroundColorSpan);
                textView.setText(builder);

            }
        }, duration);
    }

    @Override
    public void executeAnimation() {
        // The range is used only when uStart >= 0 and uEnd > 0; e.g. (-1, 5) or (0, 0) fall back
        // to highlighting the whole text.
        if (uStart >= 0 && uEnd > 0) {
            setHighLight(uStart, uEnd);
        } else {
            setHighLight();
        }


    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    @Override
    public void initAnimation() {
        textView = (TextView) view;
    }

    @Override
    public void pauseAnimation() {
        isPaused = true;
        // A null token clears every pending callback, including a removal scheduled by
        // resumeAnimation.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resetAnimation() {
        builder.removeSpan(backgroundColorSpan);
        textView.setText(builder);
    }

    @Override
    public void resumeAnimation() {
        isPaused = false;
        clearLightAnimation();
    }

    private void setHighLight() {
        backgroundColorSpan = new BackgroundColorSpan(highLineColor);
        // Refills the shared builder from the view's current text before adding the new span.
        builder.replace(0, builder.length(), textView.getText());
        builder.setSpan(backgroundColorSpan, 0, textView.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    private void setHighLight(int uStart, int uEnd) {
        backgroundColorSpan = new BackgroundColorSpan(highLineColor);
        builder.replace(0, builder.length(), textView.getText());
        // uStart..uEnd must lie within the text, otherwise setSpan throws
        // IndexOutOfBoundsException.
        builder.setSpan(backgroundColorSpan, uStart, uEnd, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
