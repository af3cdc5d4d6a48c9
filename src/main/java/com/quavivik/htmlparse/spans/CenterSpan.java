package com.quavivik.htmlparse.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/** Centres the paragraphs of a text range. */
public class CenterSpan extends AlignmentSpan.Standard {

    public CenterSpan() {
        super(Layout.Alignment.ALIGN_CENTER);
    }
}
