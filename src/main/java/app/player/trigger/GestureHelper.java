package app.player.trigger;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** A gesture detector that also tells its listener when the finger leaves the screen. */
public class GestureHelper extends GestureDetector {

    public interface GestureListener extends GestureDetector.OnGestureListener {
        /** The last finger went up (after a tap, scroll or fling alike). */
        void onUp(MotionEvent e);
    }

    private final GestureListener listener;

    public GestureHelper(Context context, GestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onUp(ev);
        }
        return handled;
    }
}
