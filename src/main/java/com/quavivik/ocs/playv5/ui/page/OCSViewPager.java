package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The courseware pager. A finger does not drag its pages: a horizontal swipe goes to the
 * OnSwipeListener (leftwards: next, rightwards: previous), which checks the lesson's rules and
 * moves the pager itself. Touches still reach the pages.
 */
public class OCSViewPager extends ViewPager {

    public interface OnSwipeListener {
        void onSwipeNext();

        void onSwipePrevious();
    }

    private OnSwipeListener swipeListener;
    private final GestureDetector swipeDetector;

    public OCSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (swipeListener == null || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx < 0) {
                    swipeListener.onSwipeNext();
                } else {
                    swipeListener.onSwipePrevious();
                }
                return true;
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        swipeDetector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down event reaches here only after onInterceptTouchEvent has fed it to the detector.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            swipeDetector.onTouchEvent(ev);
        }
        return true;
    }
}
