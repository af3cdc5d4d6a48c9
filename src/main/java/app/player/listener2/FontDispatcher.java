/*
 * Single shared ObserverList that passes each font change, a FontInfo together with its path
 * string, to every FontListener in the order they were added.
 */
package app.player.listener2;

import com.quavivik.ocs.player.djinni.FontInfo;

/**
 * 字体管理
 */
public class FontDispatcher extends ObserverList<FontListener> {
    private static FontDispatcher instance = null;

    public static FontDispatcher getInstance() {
        if (instance == null) {
            instance = new FontDispatcher();
        }
        return instance;
    }

    public void dispatchFontChanged(FontInfo info, String fontPath) {
        for (FontListener listener : observers) {
            listener.onFontChanged(info, fontPath);
        }
    }
}
