/*
 * Abstract base for audio and video elements that stores the element's id, trigger list, trigger
 * listener and auto-play time, and leaves playback and readiness to subclasses. Alpha drives
 * visibility: setAlpha stops a playing element and hides it at zero, and shows it otherwise. An
 * element at zero alpha takes touches away from its children without consuming them. Visibility
 * changes are reported to the trigger listener, with zero alpha counting as hidden.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.FloatRange;

import com.quavivik.ocs.player.djinni.Trigger;

import app.lib.player.module.ui.element.ElementContract;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.ui.WeakMessageHandler;

import java.util.List;

public abstract class AudioVideoView extends RelativeLayout implements
        WeakMessageHandler.MessageCallback, ElementContract.AnimatedElement, ElementContract.IdentifiableView,
        ElementContract.ElementView, ReadyCallback {

    /**
     * Holds -1 until setAutoPlayTime is called.
     */
    private double autoPlayTime = -1;
    private List<Trigger> triggers;
    private ItemCallback triggerListener;
    private String viewId;

    public AudioVideoView(Context context) {
        super(context);
    }

    public double getAutoPlayTime() {
        return autoPlayTime;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    /**
     * Does nothing for this element; the page argument is ignored.
     */
    @Override
    public void seekAnimation(int page) {
    }

    public abstract boolean isPlaying();

    @Override
    public boolean isVisible() {
        // Counts as visible only when shown and not fully transparent.
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    public abstract boolean isReady();

    @Override
    public abstract void onReady();

    @Override
    public abstract void onMessage(Message msg);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting at zero alpha routes the whole gesture to onTouchEvent below, which refuses
        // it, so children never see it and the event falls back to the parent.
        if (getAlpha() == 0) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getAlpha() == 0) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public abstract void pauseAnimation();

    public abstract void prepare();

    @Override
    public abstract void clear();

    @Override
    public abstract void endAnimation();

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Reports false whenever alpha is zero, even if the reported visibility is VISIBLE.
            triggerListener.onItemChanged(AudioVideoView.this, getAlpha() != 0
                    && visibility == VISIBLE);
        }
    }

    @Override
    public void setAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        // The new alpha is applied before setVisibility, so the onVisibilityChanged call it
        // triggers already reads the updated alpha and reports a zero-alpha element as not shown.
        super.setAlpha(alpha);
        // Playback is stopped before hiding, and only when isPlaying says it is running.
        if (alpha == 0 && isPlaying()) {
            stop();
        }
        if (alpha == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setAutoPlayTime(double time) {
        autoPlayTime = time;
    }

    @Override
    public void setTriggerListener(ItemCallback triggerListener) {
        this.triggerListener = triggerListener;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses GONE and leaves alpha unchanged.
        setVisibility(visible ? VISIBLE : GONE);
    }

    public abstract void start();

    public abstract void stop();

    public interface PlaybackListener {
        void onCompletion();

        void onError(String error);

        void onPrepared();

        void onSeekComplete();

        void onStart();

        void onStop();
    }
}
