/*
 * Grows an underline across [uStart, uEnd) of a TextView's text one character per tick, setting a
 * fresh copy of the text with a new span each time. executeAnimation validates and clamps the
 * range, then either underlines it all at once when currentTime has reached duration or starts
 * stepping through setUnderLine. The handler's handleMessage calls setUnderLine again after each
 * delay until mCount reaches uEnd or a pause is seen. Unlike in the typewriter, mCount here is an
 * absolute end index into the text.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

/**
 * Description: 下划线动画
 */
public class UnderlineAnimation extends BaseAnimation implements IAnimation, Handler.Callback {
    private static final String TAG = "UnderlineAnimation";
    private TextView textView = null;
    private int mCount = 0;
    private CharSequence mCharSequence = null;
    private int mTotalCount = 0;
    private boolean isRunning = false;

    private int mStepValue = 1;
    private int uStart = -1; // 下划线的开始位置
    private int uEnd = -1; // 下划线的结束位置

    private int currentCount = 0;
    private long delay = 0;
    private Handler mHandler = new Handler(this);

    public UnderlineAnimation() {
        super();
    }

    public UnderlineAnimation(int uStart, int uEnd) {
        this();
        this.uStart = uStart;
        this.uEnd = uEnd;
    }

    private void setUnderLine(int start, int end) {
        isRunning = true;
        mCount += mStepValue;
        // Clamps the span end to the range end.
        if (mCount >= end) {
            mCount = end;
        }

        CharSequence spanContent = mCharSequence.subSequence(0, mTotalCount);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mCharSequence);
        // The span covers start to mCount; e.g. uStart 3 with mCount starting at 3 underlines [3,
        // 4) on the first tick.
        builder.setSpan(new UnderlineSpan(), start, mCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spanContent != null) {
            textView.setText(builder);
        }

        // A pause also stops the chain and reports onComplete; resumeAnimation continues from the
        // current mCount.
        if (mCount >= end || isPaused) {
            mHandler.removeCallbacksAndMessages(this);
            isRunning = false;
            if (ocsAnimationListener != null) {
                ocsAnimationListener.onComplete(UnderlineAnimation.this);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(0, delay);
        }

    }

    private void setUnderLineWithNoAnim(int start, int end) {
        CharSequence spanContent = mCharSequence.subSequence(0, mTotalCount);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mCharSequence);
        builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spanContent != null) {
            textView.setText(builder);
        }
    }

    @Override
    public void cancelAnimation() {
        mHandler.removeMessages(0);
        isRunning = false;
        // Restores the plain captured text and reports onCancel.
        textView.setText(mCharSequence);
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onCancel(UnderlineAnimation.this);
        }
    }

    @Override
    public void executeAnimation() {
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onStart(UnderlineAnimation.this);
        }

        // 容错处理
        if (uStart > mTotalCount && uEnd > mTotalCount) {
            Log.d(TAG, "Illegal parameter!!!");
            return;
        }

        // Both ends negative is treated as no range, so the whole text is underlined.
        if (uStart < 0 && uEnd < 0) {
            uStart = 0;
            uEnd = mTotalCount;
        }

        // An inverted range is ignored silently.
        if (uStart > uEnd) {
            return;
        }


        if (uEnd > mTotalCount) {
            uEnd = mTotalCount;
        }

        if (currentTime >= duration) { //播放完成
            setUnderLineWithNoAnim(uStart, uEnd);
        } else if (currentTime > 0) { //播放中断（暂停或者中断回复)
            // E.g. duration 1000, currentTime 400 and range 2..12 give currentCount 4 and mCount
            // 6, so the first tick underlines [2, 7) and later ticks come every 1000 / 10 = 100
            // ms.
            currentCount = (int) ((float) currentTime / duration * (uEnd - uStart));
            mCount = uStart + currentCount;
            // 下划线范围为空时不计算间隔，避免除以零
            delay = uEnd > uStart ? duration / (uEnd - uStart) : 0;
            setUnderLine(uStart, uEnd);
        } else {
            mCount = uStart;
            // The first tick adds one character, so the line grows from uStart onward.
            delay = uEnd > uStart ? duration / (uEnd - uStart) : 0;
            setUnderLine(uStart, uEnd);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        setUnderLine(uStart, uEnd);
        return true;
    }

    @Override
    public void initAnimation() {
        textView = (TextView) view;
        mCharSequence = textView.getText();
        mTotalCount = mCharSequence.length();
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void pauseAnimation() {
        isPaused = true;
    }

    @Override
    public void resetAnimation() {
        // The original text must have been stored as a CharSequence in the view's tag; any other
        // tag type makes this cast throw ClassCastException.
        CharSequence content = (CharSequence) textView.getTag();
        textView.setText(content);
    }

    @Override
    public void resumeAnimation() {
        isPaused = false;
        mHandler.removeMessages(0);
        // Using <= lets a resume at the range end run one final tick, which reports onComplete.
        if (mCount <= uEnd) {
            setUnderLine(uStart, uEnd);
        }
    }
}
