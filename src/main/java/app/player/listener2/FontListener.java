/*
 * Receives each font change from FontDispatcher as a FontInfo and its path.
 */
package app.player.listener2;

import com.quavivik.ocs.player.djinni.FontInfo;

/**
 * 字体变更监听
 */
public interface FontListener {
    void onFontChanged(FontInfo fontName, String fontPath);
}
