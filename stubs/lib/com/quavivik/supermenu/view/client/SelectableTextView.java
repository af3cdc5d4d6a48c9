// Stand-in for SelectableTextView of the word-menu SDK (com.quavivik.supermenu), which no registry
// serves: a TextView that, on a long press (or on a tap while the long press is off), selects the
// word under the finger (split by SplitController) and hands it to the SuperMenuManager. Written
// from the callers in the app.
package com.quavivik.supermenu.view.client;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.controller.SplitController;

public class SelectableTextView extends TextView implements View.OnClickListener, View.OnLongClickListener {

    protected SuperMenuManager manager = new SuperMenuManager();

    private final SelectionInfo selection = new SelectionInfo();
    private boolean wordEnable = true;
    /** Where the finger last went down, in view coordinates; the word there is selected. */
    protected float touchX;
    protected float touchY;

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setWordEnable(boolean enable) {
        wordEnable = enable;
        if (!enable) {
            clearSelection();
        }
    }

    public boolean isWordEnable() {
        return wordEnable;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Selects (highlights) the word at the last touch point and returns it; null when word
     * selection is off or no character is there.
     */
    public CharSequence selectWordAtTouch() {
        if (!wordEnable || getLayout() == null) {
            return null;
        }
        int index = getOffsetForPosition(touchX, touchY);
        CharSequence text = getText();
        if (index < 0 || index >= text.length()) {
            return null;
        }
        int[] range = SplitController.splitWord(index, text.toString());
        int end = Math.min(range[1], text.length());
        if (range[0] >= end) {
            return null;
        }
        if (!(text instanceof Spannable)) {
            setText(new SpannableString(text), BufferType.SPANNABLE);
            text = getText();
        }
        selection.set(text, new BackgroundColorSpan(Color.argb(0x66, 0x33, 0x99, 0xFF)), range[0], end);
        selection.select();
        return selection.getSelectedText();
    }

    protected SelectionInfo getSelection() {
        return selection;
    }

    public CharSequence getSelectedText() {
        return selection.getSelectedText();
    }

    public void clearSelection() {
        selection.reset();
    }

    @Override
    public void onClick(View v) {
        // With the long press off (DefaultOption.longClickEnable), a tap looks the word up;
        // otherwise a tap closes the menu of this view's word.
        if (!DefaultOption.longClickEnable) {
            manager.onClick(this);
        } else if (selection.getSpan() != null) {
            SuperMenuManager.hideFloatWindow();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!DefaultOption.longClickEnable) {
            return false;
        }
        manager.onClick(this);
        return selection.getSpan() != null;
    }
}
