/*
 * Vertical scroll view that gives up horizontal drags. On each move it compares the active
 * pointer's travel from the down position with the paging touch slop. When the sideways distance
 * beats both the slop and the vertical distance, it returns false without passing the event to
 * ScrollView. Down records the start point and pointer. Up and cancel still reach the superclass
 * so it can end its gesture, but are reported as unhandled, and every other event goes to
 * ScrollView unchanged.
 */
package com.quavivik.ocs.playv5.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

public class OCSScrollView extends ScrollView
{
    /**
     * Sentinel for no recorded pointer; until a down event stores a real id, move events skip the
     * horizontal check and go straight to ScrollView.
     */
    private static final int INVALID_POINTER_ID = -1;
    private float currentX;
    private float lastMotionX;
    private float lastMotionY;
    /**
     * Paging touch slop in pixels, set once by the constructors through initTouchSlop.
     */
    private int touchSlop;
    private int activePointerId = INVALID_POINTER_ID;

    public OCSScrollView(Context context) {
        this(context, null);
    }

    public OCSScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRoes) {
        super(context, attrs, defStyleAttr, defStyleRoes);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat
                .getScaledPagingTouchSlop(conf);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // currentX keeps the down position; lastMotionX starts there and is later shifted
                // relative to it.
                lastMotionX = currentX = event.getX();
                lastMotionY = event.getY();
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if (activePointerId == INVALID_POINTER_ID) {
                    break;
                }

                final int pointerIndex = MotionEventCompat.findPointerIndex(
                        event, activePointerId);
                // Fallbacks: if reading the pointer coordinates throws, dx and the vertical
                // difference become zero and the move goes to ScrollView.
                float x = lastMotionX;
                float y = lastMotionY;
                try
                {
                    x = MotionEventCompat.getX(event, pointerIndex);
                    y = MotionEventCompat.getY(event, pointerIndex);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                final float dx = x - lastMotionX;
                final float xDiff = Math.abs(dx);
                // lastMotionY is only set on down, so this is the vertical distance from the start
                // of the gesture, not from the previous move.
                final float yDiff = Math.abs(y - lastMotionY);

                if (xDiff > touchSlop && xDiff > yDiff) { // 横向滑动大于阀值
                    // Moves the reference point one slop past the down position in the drag
                    // direction; with slop 16 and a down at x 100, a move to 130 sets lastMotionX
                    // to 116, so a following move to 140 gives dx 24 and is refused again.
                    if (dx > 0) {
                        lastMotionX = currentX + touchSlop;
                    } else {
                        lastMotionX = currentX - touchSlop;
                    }
                    return false;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                return false;

            case MotionEvent.ACTION_UP:
                super.onTouchEvent(event);
                return false;
        }

        return super.onTouchEvent(event);
    }
}
