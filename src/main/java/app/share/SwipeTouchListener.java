/*
 * Turns forwarded touch events into four swipe callbacks. The owner passes each MotionEvent to
 * onTouch, a GestureDetector recognises flings, and SwipeGestureListener picks a direction and
 * calls onSwipeUp, onSwipeDown, onSwipeLeft or onSwipeRight, which do nothing unless overridden.
 */
package app.share;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.image.util.ScreenUtils;

public class SwipeTouchListener {

    private static final String TAG = "OnSwipeTouchListener";

    private final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener());

    public boolean onTouch(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /*
         * 手势距离的最小值
         */
        private static final int DEFAULT_DISTANCE_DP = 150;
        /**
         * The distance and velocity thresholds are converted from dp once, when the listener is
         * created, and are then compared against pixel values.
         */
        private int minSwipeDistance = ScreenUtils.dpToPx(DEFAULT_DISTANCE_DP);
        /*
         * 手势速度的最小值
         */
        private static final int DEFAULT_VELOCITY_DP = 100;
        private int minSwipeVelocity = ScreenUtils.dpToPx(DEFAULT_VELOCITY_DP);


        /**
         * Returning true lets onTouch report the down event as handled, which keeps a view that
         * forwards its touches receiving the rest of the gesture, so a fling can be seen.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        /**
         * @param event1    起始点的轨迹
         * @param event2    结束点的轨迹
         * @param velocityX X轴上的移动速度，像素/秒
         * @param velocityY Y轴上的移动速度，像素/秒
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // The dominant axis decides the callback, and equal distances count as vertical. For
            // example, dx -400 and dy 100 with both minimums passed is horizontal and, being
            // negative, calls onSwipeLeft.
            try {
                float verticalDistance = event2.getY() - event1.getY();
                float horizontalDistance = event2.getX() - event1.getX();
                /*
                 * 水平位移的绝对值大于垂直位移，则判断为水平滑动
                 */
                if (Math.abs(horizontalDistance) > Math.abs(verticalDistance)) {
                    /*
                     * 水平位移大于最小限制，且，水平速度大于最小限制，则为左、右滑动
                     */
                    if (Math.abs(horizontalDistance) > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity) {
                        // The distance here already exceeds minSwipeDistance in magnitude, so this
                        // test only decides the sign.
                        if (horizontalDistance > 5) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    /*
                     * 垂直位移大于最小限制，且，垂直速度大于最小限制，则为上、下滑动
                     */
                    if (Math.abs(verticalDistance) > minSwipeDistance && Math.abs(velocityY) > minSwipeVelocity) {
                        if (verticalDistance > 5) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always false, so the fling is never reported as consumed, even after a swipe
            // callback.
            return false;
        }
    }
}
