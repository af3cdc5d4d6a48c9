// Stand-in for SuperMenuManager of the word-menu SDK (com.quavivik.supermenu), which no registry
// serves: the switches the screens set, the menu language, and a float window that shows the word
// a SelectableTextView selected. Written from the callers in the app.
package com.quavivik.supermenu;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.view.client.SelectableTextView;

public class SuperMenuManager {

    private static PopupWindow sFloatWindow;
    private static SelectableTextView sOwner;

    /** Whether a long press opens the menu; a menu already shown stays until hidden. */
    public static void setEnable(boolean enable) {
        DefaultOption.enable = enable;
    }

    public static void setLongClickEnable(boolean enable) {
        DefaultOption.longClickEnable = enable;
    }

    public static void setLanguage(String lang) {
        DefaultOption.privateLanguage = getSimpleLang(lang);
    }

    /**
     * The short language code the menu works with ("en", "cn", "jp", "kr", ...); null gives the
     * current menu language.
     */
    public static String getSimpleLang(String lang) {
        if (lang == null) {
            return DefaultOption.privateLanguage;
        }
        String code = lang.trim().toLowerCase(java.util.Locale.ROOT);
        int cut = code.indexOf('-');
        if (cut < 0) {
            cut = code.indexOf('_');
        }
        if (cut > 0) {
            code = code.substring(0, cut);
        }
        switch (code) {
            case "zh":
                return "cn";
            case "ja":
                return "jp";
            case "ko":
                return "kr";
            default:
                return code;
        }
    }

    /** The word the float window shows, or null when it is hidden. */
    public static CharSequence getShownWord() {
        if (sFloatWindow == null || !sFloatWindow.isShowing()) {
            return null;
        }
        return ((TextView) sFloatWindow.getContentView()).getText();
    }

    public static void hideFloatWindow() {
        if (sFloatWindow != null) {
            sFloatWindow.dismiss();
            sFloatWindow = null;
        }
        if (sOwner != null) {
            sOwner.clearSelection();
            sOwner = null;
        }
    }

    /**
     * Called by a SelectableTextView on a long press: selects the word under the finger and shows
     * it in the float window above it. Does nothing while the menu is off.
     */
    public void onClick(View v) {
        if (!DefaultOption.enable || !(v instanceof SelectableTextView)) {
            return;
        }
        SelectableTextView textView = (SelectableTextView) v;
        hideFloatWindow();
        CharSequence word = textView.selectWordAtTouch();
        if (word == null || word.toString().trim().length() == 0) {
            textView.clearSelection();
            return;
        }
        sOwner = textView;
        TextView content = new TextView(v.getContext());
        content.setText(word.toString());
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(0xE0333333);
        int pad = (int) (8 * v.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, pad / 2);
        sFloatWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        sFloatWindow.setOutsideTouchable(true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getWindowToken() != null) {
            sFloatWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                    at[0] + (int) textView.getTouchX(), Math.max(0, at[1] + (int) textView.getTouchY() - 3 * pad));
        }
    }
}
