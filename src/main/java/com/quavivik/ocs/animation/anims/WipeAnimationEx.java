/*
 * Reveals an EffectTextView or an ImageView step by step without an Animator: each Handler tick
 * adds 0.01 to percent and hands it to the text view or to an EffectDrawable wrapped around the
 * image. executeAnimation prepares the target and starts ticking from the currentTime offset,
 * pause drops the pending tick, and resume continues from the saved percent. anim stays null, so
 * getAnimator returns null and addListener has nothing to attach to.
 */
package com.quavivik.ocs.animation.anims;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.quavivik.ocs.animation.widget.EffectDrawable;
import com.quavivik.ocs.animation.widget.EffectTextView;

public class WipeAnimationEx extends BaseAnimation implements IAnimation {

    public WipeAnimationEx(int direction) {
        super();
        this.direction = direction;
    }

    public WipeAnimationEx() {
        super();
        this.direction = 4;
    }

    private EffectTextView mEffectTextView = null;
    private CharSequence mCharSequence = null;

    private EffectDrawable mEffectDrawable = null;

    private boolean isPause = false;

    private boolean isRunning = false;

    private float percent = 0;
    private long delay = 0;

    @Override
    public void resetAnimation() {

    }

    @Override
    public void initAnimation() {

    }

    @Override
    public void executeAnimation() {
        Log.d("testuser","executeAnimation WipeAnimationEx");
        if (view instanceof EffectTextView) {
            mEffectTextView = (EffectTextView) view;
            mEffectTextView.setDirection(direction);
            mCharSequence = mEffectTextView.getText();

        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable == null)
                return;
            // A second call reuses the EffectDrawable set here instead of wrapping it again.
            mEffectDrawable = drawable instanceof EffectDrawable
                    ? (EffectDrawable) drawable : new EffectDrawable(drawable);
            mEffectDrawable.setDirection(direction);
            ((ImageView) view).setImageDrawable(mEffectDrawable);

            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A view of any other type stops here, unless an earlier call already stored a target.
        if (mEffectTextView == null && mEffectDrawable == null)
            return;
        /**
         *  画进度,一共 100
         */
        delay = duration / 100;
        // With duration 1000 ms and currentTime 250, ticks come every 10 ms from a start of 0.25;
        // the first tick shows 0.26 and about 74 ticks finish the reveal. A duration under 100 ms
        // gives a delay of 0, so ticks follow with no wait.
        percent = currentTime * 1.0f / duration;
        // Dropping a pending tick first keeps a second execute from running two tick chains at
        // once.
        mHandler.removeMessages(0);
        drawSector();
    }

    @Override
    public void pauseAnimation() {
        // Sets the flag and removes the pending tick, so the last drawn percent stays on the view.
        this.isPause = true;
        mHandler.removeMessages(0);
    }

    @Override
    public void resumeAnimation() {
        isPause = false;
        // Resume continues from the percent left by the last tick; a finished reveal is not drawn
        // again.
        if (percent < 1) drawSector();
    }

    @Override
    public void cancelAnimation() {
        mHandler.removeMessages(0);
        isRunning = false;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public int getDirection() {
        return direction;
    }

    /**
     * 画横向进度
     */
    private void drawSector() {
        isRunning = true;
        percent += 0.01;
        // Steps of 0.01 may end just past 1, so the final frame sets exactly 1 and clears
        // isRunning.
        if (percent < 1 && !isPause) {

            if (mEffectTextView != null)
                mEffectTextView.setPercent(percent);
            if (mEffectDrawable != null)
                mEffectDrawable.setPercent(percent);
            mHandler.sendEmptyMessageDelayed(0, delay);
        } else {
            if (mEffectTextView != null)
                mEffectTextView.setPercent(1);
            if (mEffectDrawable != null)
                mEffectDrawable.setPercent(1);
            mHandler.removeCallbacksAndMessages(this);
            isRunning = false;
        }
    }

    /**
     * 绘制 Sector 避免阻塞UI，采用 Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message with what 0 runs one more tick; the Handler is bound to the Looper of
            // the thread that built this object.
            drawSector();
        }
    };

}
