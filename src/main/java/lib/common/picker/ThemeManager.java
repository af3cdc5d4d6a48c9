package lib.common.picker;

import android.graphics.Color;

/**
 * Colours of the picture viewer's action bar.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private int iconColor = Color.WHITE;
    private int backgroundColor = Color.BLACK;
    private int titleColor = Color.WHITE;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
