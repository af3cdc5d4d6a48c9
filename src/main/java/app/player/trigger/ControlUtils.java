package app.player.trigger;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the player's key buttons from acting twice: a registered view ignores a tap that comes
 * sooner than the minimum interval after its last accepted one.
 */
public final class ControlUtils {
    private static long minClickInterval;

    private ControlUtils() {
    }

    public static void setMinClickInterval(long interval) {
        minClickInterval = interval;
    }

    public static void registerViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    private long lastClick = -1;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                            return false;
                        }
                        long now = SystemClock.uptimeMillis();
                        if (lastClick >= 0 && now - lastClick < minClickInterval) {
                            return true;
                        }
                        lastClick = now;
                        return false;
                    }
                });
            }
        }
    }
}
