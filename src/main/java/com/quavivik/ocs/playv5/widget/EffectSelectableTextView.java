package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.view.client.SelectableTextView;

/**
 * Base of the v5 text element (EleTextView): a word-selectable text view that also reports a
 * double tap (onZoomBack, which the element passes on as event 1002), keeps the selected word
 * highlighted when its text is set again, and leaves the long press to the drag of a draggable
 * element.
 */
public class EffectSelectableTextView extends SelectableTextView {

    private final GestureDetector doubleTapDetector;
    private boolean dragEnable;

    public EffectSelectableTextView(Context context) {
        this(context, null);
    }

    public EffectSelectableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectSelectableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onZoomBack(EffectSelectableTextView.this);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        doubleTapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** A draggable text element leaves its long press to the drag: no word is selected. */
    public void setDragEnable(boolean enable) {
        dragEnable = enable;
    }

    @Override
    public boolean onLongClick(View v) {
        if (dragEnable) {
            return false;
        }
        return super.onLongClick(v);
    }

    /** A double tap on the text: the word menu closes. */
    public void onZoomBack(View view) {
        SuperMenuManager.hideFloatWindow();
    }

    /**
     * Puts the highlight of the selected word back over the current text (after the text was set
     * again or rescaled); drops the selection when the word no longer fits in it.
     */
    public void refreshSelection() {
        SelectionInfo selection = getSelection();
        if (selection.getSpan() == null) {
            return;
        }
        CharSequence text = getText();
        int start = Math.min(selection.getCursor1(), selection.getCursor2());
        int end = Math.max(selection.getCursor1(), selection.getCursor2());
        if (text instanceof Spannable && end <= text.length()) {
            selection.set(text, (CharacterStyle) selection.getSpan(), start, end);
            selection.select();
        } else {
            clearSelection();
        }
    }
}
