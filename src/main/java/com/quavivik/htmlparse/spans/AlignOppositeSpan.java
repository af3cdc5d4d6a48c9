package com.quavivik.htmlparse.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/** Aligns the paragraphs of a text range at the end of the line. */
public class AlignOppositeSpan extends AlignmentSpan.Standard {

    public AlignOppositeSpan() {
        super(Layout.Alignment.ALIGN_OPPOSITE);
    }
}
