/*
 * Declares binding a Style to a view, plus style id and size queries.
 */
package account.ui.style;

import android.view.View;

public interface StyleProvider {

    int bindStyle(Style style, View view);

    int getStyleId();

    int getSize();

    public enum Style {
        NORMAL,
        GRAY,
        SPLASH,
        CUSTOM;
    }
}
