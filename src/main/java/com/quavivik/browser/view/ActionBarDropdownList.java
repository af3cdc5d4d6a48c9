package com.quavivik.browser.view;

import android.content.Context;

/**
 * The overflow dropdown of the web browser's action bar.
 */
public class ActionBarDropdownList extends PopupList {

    public ActionBarDropdownList(Context context) {
        super(context);
    }
}
