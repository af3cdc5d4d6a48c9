/*
 * Shows the shared media player's video inside an element frame: a horizontal LinearLayout on a
 * translucent black background centers an OCSVideoView. The frame places itself from design-space
 * layout attributes scaled by ScreenAdapter. Video comes either from a media-ready event delivered
 * to the PlayerStateDispatcher observer, or, in playCurrent, straight from the PlaybackController
 * while it is buffering. Both paths stop the view, change its render setting and open the event.
 * Taps and double taps go to the ResultCallback, and releasePlayer unsubscribes and frees the
 * video view; the animation methods are empty, so given effects are stored but never played.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.PlaybackControlListener;
import app.player.listener.ResultCallback;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.listener2.EmptyPlayerStateListener;
import app.player.listener2.PlayerStateDispatcher;
import app.player.listener2.PlayerStateListener;
import app.player.media.PlayerEvent;
import app.player3.PlaybackController;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.ScreenAdapter;
import app.lib.player.module.ui.element.ElementContract;

import java.util.List;

public class EleVideoMarkView extends LinearLayout implements ElementContract.AnimatedElement, ElementContract.ElementView, ReadyCallback {

    private VideoElementInfo elementInfo;

    private LayoutAttributes layoutAttributes;

    private List<OCSEffectInfo> effects;
    /**
     * Receives gesture results; when it is null, taps do nothing.
     */
    private ResultCallback actionHandler;

    private int left;
    private int top;

    private int width;
    private int height;


    private OCSVideoView videoView;


    /**
     * Starts at -1 so the first updateLayout always sets layout params.
     */
    private float scale = -1f;

    private List<Trigger> triggers;

    private String viewId;

    private ItemCallback triggerListener;

    public EleVideoMarkView(Context c, VideoElementInfo elementInfo,
                            LayoutAttributes layoutAttributes,
                            List<OCSEffectInfo> effects, ResultCallback handler) {
        this(c, null, elementInfo, layoutAttributes, effects, handler);
    }

    public EleVideoMarkView(Context context, AttributeSet attrs,
                            VideoElementInfo elementInfo, LayoutAttributes layoutAttributes,
                            List<OCSEffectInfo> effects, ResultCallback handler) {
        this(context, attrs, 0, elementInfo, layoutAttributes, effects, handler);

    }

    public EleVideoMarkView(Context context, AttributeSet attrs, int defStyleAttr,
                            VideoElementInfo elementInfo, LayoutAttributes layoutAttributes,
                            List<OCSEffectInfo> effects, ResultCallback handler) {
        super(context, attrs, defStyleAttr);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.actionHandler = handler;
        // applyLayout only records and scales the rectangle; alpha and rotation from the layout
        // attributes are not applied to this view.
        applyLayout();
        initPlayer();
    }

    /**
     * A field initializer, so it already exists when the constructor body calls initPlayer and can
     * be registered there.
     */
    private PlayerStateListener playerListener = new EmptyPlayerStateListener() {

        @Override
        public void onMediaReady(PlayerEvent event) {
            super.onMediaReady(event);

            // Each media-ready notification reopens the video, so the view follows the media the
            // shared player has just prepared.
            dispatchEvent(EleVideoMarkView.this, event);
        }

    };

    private void initPlayer() {
        setBackgroundColor(Color.parseColor("#e0000000"));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        videoView =  new OCSVideoView(getContext());
        // Progress, fling and seek gestures are ignored; only single and double taps reach the
        // action handler.
        videoView.setGestureListener(new PlaybackControlListener() {
            @Override
            public void onProgress(long oldProgress, long newProgress) {

            }

            @Override
            public void onClick(View v) {
                // A single tap reports code 1000 and a double tap code 1002, each with null for
                // the other two arguments.
                if (getActionHandler(EleVideoMarkView.this) != null) {
                    getActionHandler(EleVideoMarkView.this).onPermissionResult(1000, null, null);
                }
            }

            @Override
            public void onFlingLeft(View v) {

            }

            @Override
            public void onDoubleTap(View v) {
                if (getActionHandler(EleVideoMarkView.this) != null) {
                    getActionHandler(EleVideoMarkView.this).onPermissionResult(1002, null, null);
                }
            }

            @Override
            public void onFlingRight(View v) {

            }

            @Override
            public void onSeek(long seek, long end) {

            }
        });

        addView(videoView);


        // While the controller is buffering no observer is added, so the video appears only after
        // playCurrent.
        if (!PlaybackController.getInstance().isBuffering()) {
            PlayerStateDispatcher.getInstance().addObserver(playerListener);
        }
    }

    /**
     * Static bridges let the anonymous listeners reach this view's private event handler and
     * action callback.
     */
    public static void dispatchEvent(EleVideoMarkView playerViewLayout, PlayerEvent event) {
        playerViewLayout.handleEvent(event);
    }

    private void handleEvent(PlayerEvent event) {
        // Stops any current playback before changing the render setting and opening the new event.
        videoView.stop();
        videoView.setRender(2);
        videoView.open(event);
    }

    public static ResultCallback getActionHandler(EleVideoMarkView playerViewLayout) {
        return playerViewLayout.actionHandler;
    }

    private void applyLayout() {

        left = (int) layoutAttributes.getX();
        top = (int) layoutAttributes.getY();


        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();


        updateLayout(false);
    }


    @Override
    public void onReady() {
        updateLayout(false);

    }
    /**
     * Nothing to reset, since this element holds no effect player.
     */
    @Override
    public void clear() {
    }


    @Override
    public void updateLayout(boolean xmlWidth) {
        // Example: at relative scale 1.25 a translationX of 16 becomes 20; a forced call with
        // xmlWidth true at an unchanged scale multiplies by 1.25 again.
        float scale = ScreenAdapter.getRelativeScale();

        if (this.scale != scale || xmlWidth) {
            this.scale = scale;
            setLayoutParams(DeviceUtils2.createLayoutParams(
                    ScreenAdapter.getInstance().scaleFloatToPx(left),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(top),
                    ScreenAdapter.getInstance().scaleFloatToPx(width),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(height)));

            setTranslationX(getTranslationX() * this.scale);
            setTranslationY(getTranslationY() * this.scale);
        }
    }

    @Override
    public void endAnimation() {
    }


    @Override
    public void addEffects(List<OCSEffectInfo> effects) {

    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects) {


    }

    @Override
    public void seekAnimation(int options) {

    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public boolean isVisible() {
        // Needs both VISIBLE and a non-zero alpha.
        return getVisibility() == VISIBLE && getAlpha() > 0f;
    }

    public void releasePlayer() {
        // Stops listening first so no media-ready event reopens the video during release;
        // playCurrent can later restore playback.
        PlayerStateDispatcher.getInstance().removeObserver(playerListener);
        if (videoView != null) {
            videoView.stop();
            videoView.release();
        }

    }

    @Override
    public void pauseAnimation() {
    }

    public void playCurrent() {
        // Opens the current event when the shared controller is buffering; otherwise listens
        // again (releasePlayer stopped listening) for the next media-ready event.
        if (PlaybackController.getInstance().isBuffering()) {
            PlayerEvent event = PlaybackController.getInstance().getPlayer().getMediaPlayer();

            handleEvent(event);
        } else {
            PlayerStateDispatcher.getInstance().addObserver(playerListener);
        }
    }

    @Override
    public boolean onClick() {
        return false;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (null != triggerListener) {
            // Reports visible only when alpha is non-zero and changedView, possibly an ancestor,
            // is VISIBLE.
            triggerListener.onItemChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // Exactly 0 hides with GONE; any other alpha shows the view.
        if (alpha == 0f) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(ItemCallback callback) {
        triggerListener = callback;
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
        setVisibility(visible ? VISIBLE : GONE);
    }
}
