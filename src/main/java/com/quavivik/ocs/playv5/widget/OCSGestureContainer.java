package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.player.listener.PlaybackControlListener;
import app.player.listener2.ProgressListener;

/**
 * The base of a courseware page: it watches every touch that reaches the page (children
 * included) with a GestureDetector and hands the gestures to its subclass, tells the subclass of
 * each touch through onLayerTouch and of a new size through onRefreshView, and reports a tap
 * (onClick: the player's controls) to the player's gesture listener.
 */
public class OCSGestureContainer extends RelativeLayout implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ProgressListener {

    private final GestureDetector gestureDetector;
    private PlaybackControlListener gestureListener;

    public OCSGestureContainer(Context context) {
        this(context, null);
    }

    public OCSGestureContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSGestureContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(this);
    }

    public void setGestureListener(PlaybackControlListener controlListener) {
        gestureListener = controlListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        onLayerTouch(ev);
        super.dispatchTouchEvent(ev);
        // The page keeps the whole gesture, so the detector sees its moves and its release.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            onRefreshView();
        }
    }

    /** Each touch on the page, before its children see it. */
    public void onLayerTouch(MotionEvent event) {
    }

    /** The page has a new size: lay out again what depends on it. */
    public void onRefreshView() {
    }

    /** The page stops: cancel what a gesture left running. */
    public void onPauseView() {
    }

    /** The playback position moved (ProgressDispatcher, while the page is registered). */
    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onBufferStart() {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onClick(this);
        }
        return true;
    }

    /** The page reports its double tap itself (play or pause through its result callback). */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
