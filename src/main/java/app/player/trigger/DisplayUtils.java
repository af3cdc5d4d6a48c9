package app.player.trigger;

import android.content.Context;
import android.util.TypedValue;

/** Device-independent sizes of the player's own views (bars, watermark, player box) in pixels. */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** A text size in sp (follows the user's font size setting) in pixels. */
    public static int scaleTextSize(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
