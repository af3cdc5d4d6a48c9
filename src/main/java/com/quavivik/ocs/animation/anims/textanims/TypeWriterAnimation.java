/*
 * Reveals a TextView's text one character per tick as a growing prefix, with the tick delay chosen
 * so the remaining characters fit in the inherited duration. initAnimation captures the full text
 * and its length. executeAnimation picks the starting point from currentTime and calls
 * typeAnimation. typeAnimation shows the prefix and posts message 0, whose handleMessage calls it
 * again until the text is complete or paused. currentCount is the number of characters already
 * shown when the run starts, and mCount is the number added since.
 */
package com.quavivik.ocs.animation.anims.textanims;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quavivik.ocs.animation.anims.BaseAnimation;
import com.quavivik.ocs.animation.interfaces.IAnimation;

/**
 * Description: 打字机动画
 */
public class TypeWriterAnimation extends BaseAnimation implements IAnimation, Handler.Callback {
    private TextView textView = null;
    private int mCount = 0;
    private CharSequence mCharSequence = null;
    private int mTotalCount = 0;
    private boolean isRunning = false;

    private int mStepValue = 1;
    private int currentCount = 0;
    private long delay = 0;
    private Handler mHandler = new Handler(this);

    private void setText() {
        textView.setText(mCharSequence);
    }

    private void typeAnimation() {
        isRunning = true;
        mCount += mStepValue;

        // Clamps so the prefix never exceeds the text length.
        if (mCount >= mTotalCount - currentCount) {
            mCount = mTotalCount - currentCount;
        }

        CharSequence spanContent = mCharSequence.subSequence(0, currentCount + mCount);
        if (spanContent != null) {
            textView.setText(spanContent);
        }

        // A pause also ends the chain and reports onComplete; resumeAnimation restarts the ticks
        // from mCount.
        if (mCount >= mTotalCount - currentCount || isPaused) {
            mHandler.removeCallbacksAndMessages(this);
            isRunning = false;
            if (ocsAnimationListener != null) {
                ocsAnimationListener.onComplete(TypeWriterAnimation.this);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    @Override
    public void cancelAnimation() {
        mHandler.removeMessages(0);
        isRunning = false;
        // Cancelling shows the full text right away and reports onCancel rather than onComplete.
        textView.setText(mCharSequence);
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onCancel(TypeWriterAnimation.this);
        }
    }

    @Override
    public void executeAnimation() {
        if (ocsAnimationListener != null) {
            ocsAnimationListener.onStart(TypeWriterAnimation.this);
        }

        if (currentTime >= duration) { //播放完成
            setText();
        } else if (currentTime > 0) { //播放中断（暂停或者中断回复)
            // Resumes proportionally; e.g. duration 1000, currentTime 250 and 20 characters give
            // currentCount 5, then a delay of 750 / 15 = 50 ms per remaining character.
            currentCount = (int) ((float) currentTime / duration * mTotalCount);
            mCount = 0;
            // 没有剩余字符时不计算间隔，避免除以零
            delay = mTotalCount > currentCount ? (duration - currentTime) / (mTotalCount - currentCount) : 0;
            typeAnimation();
        } else {
            mCount = 0;
            // E.g. 20 characters over 1000 ms with nothing shown yet give a 50 ms delay per
            // character.
            delay = mTotalCount > currentCount ? duration / (mTotalCount - currentCount) : 0;
            typeAnimation();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        typeAnimation();
        return true;
    }

    @Override
    public void initAnimation() {
        textView = (TextView) view;
        mCharSequence = textView.getText();
        mTotalCount = mCharSequence.length();
    }

    @Override
    public boolean isPaused() {
        return isPaused;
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
    }

    @Override
    public void resumeAnimation() {
        isPaused = false;
        mHandler.removeMessages(0);
        // With <=, a resume exactly at the end still runs one tick, which clamps, shows the full
        // text and reports onComplete again.
        if (mCount <= mTotalCount - currentCount) {
            typeAnimation();
        }
    }

}
