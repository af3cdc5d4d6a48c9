package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * A zoomable image: pinch zooms (1x to 4x), a drag moves a zoomed image, a double tap goes back
 * and forth between 1x and 2x. Unzoomed, a tap goes to the listener's onClick and a long fling
 * down to its onCloseGesture. Touches that start on the intercept view (the close button above
 * it) are left to that view.
 */
public class OCSZoomImageView extends ImageView {

    public interface OnGestureListener {
        void onClick();

        void onLongPress();

        void onCloseGesture();
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnGestureListener gestureListener;
    private View interceptView;
    private boolean intercepted;
    private float scale = 1f;

    public OCSZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null && scale == 1f) {
                    gestureListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(imageMatrix);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (gestureListener != null && scale == 1f && e1 != null && e2 != null
                        && e2.getY() - e1.getY() > getHeight() / 4f
                        && Math.abs(velocityY) > Math.abs(velocityX)) {
                    gestureListener.onCloseGesture();
                }
                return true;
            }
        });
    }

    public void setOnGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnInterceptView(View view) {
        interceptView = view;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (getScaleType() != ScaleType.MATRIX) {
            imageMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        imageMatrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        if (scale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setImageMatrix(imageMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            intercepted = false;
            if (interceptView != null && interceptView.getVisibility() == VISIBLE) {
                Rect hit = new Rect();
                interceptView.getHitRect(hit);
                intercepted = hit.contains((int) (event.getX() + getLeft()), (int) (event.getY() + getTop()));
            }
        }
        if (intercepted) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
