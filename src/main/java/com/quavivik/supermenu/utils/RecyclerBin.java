package com.quavivik.supermenu.utils;

import android.content.Context;
import android.view.View;

/**
 * Makes the rows of one layout for the dictionary pages.
 */
public class RecyclerBin {
    private final int layoutId;

    public RecyclerBin(int layoutId) {
        this.layoutId = layoutId;
    }

    public View getView(Context context) {
        return View.inflate(context, layoutId, null);
    }
}
