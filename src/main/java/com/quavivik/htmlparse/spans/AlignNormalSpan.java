package com.quavivik.htmlparse.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/** Aligns the paragraphs of a text range at the start of the line. */
public class AlignNormalSpan extends AlignmentSpan.Standard {

    public AlignNormalSpan() {
        super(Layout.Alignment.ALIGN_NORMAL);
    }
}
