/*
 * Holds a width and height and converts them to and from the text form used by toString, such as
 * 720x1280.
 */
package analytics.payload;

import android.text.TextUtils;

import app.sdk.common.format.NumberUtils;

/**
 * 屏幕分辨率
 */
public class ScreenSize {

    private int width;
    private int height;
    
    public ScreenSize(int w, int h) {
        width = w;
        height = h;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    /**
     * Parses the reverse of toString: 720x1280 gives 720 and 1280. Empty text, or text that
     * doesn't split into exactly two parts, such as 720, leaves both at 0.
     */
    public ScreenSize(String resolution) {
        if (!TextUtils.isEmpty(resolution)) {
            String[] wh = resolution.split("x");
            if (wh.length == 2) {
                width = NumberUtils.toInt(wh[0]);
                height = NumberUtils.toInt(wh[1]);
            }
        }
    }

}
