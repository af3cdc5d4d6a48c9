package sdk.player.common.util;

import android.content.res.Resources;

/**
 * Converts dp sizes to pixels with the device's display density.
 */
public class DisplayUtil {

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
