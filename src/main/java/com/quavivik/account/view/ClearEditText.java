/*
 * Adds a clear icon to a text field; the icon appears while the field has text and empties the
 * field when tapped. initDrawables captures the left, top and right compound drawables, sizes each
 * to its intrinsic bounds, and registers the view as its own TextWatcher. updateDrawables then
 * rebuilds the compound drawables from text length and focus. A horizontal shake animation is also
 * provided for signalling input errors.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.quavivik.account.R;

/**
 * 带有删除图标的EditText
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher {


    private Drawable clearDrawable;
    private Drawable leftDrawable;
    private Drawable topDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    private void initDrawables() {
        // Index 2 is the right drawable set in XML; without one, the default delete icon is used.
        clearDrawable = getCompoundDrawables()[2];

        if (clearDrawable == null){
            clearDrawable = getResources().getDrawable(R.drawable.hj_account_btn_delete);
        }

        // setCompoundDrawables draws with the bounds already set on each drawable, so every
        // drawable needs explicit bounds here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        leftDrawable = getCompoundDrawables()[0];
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }
        topDrawable = getCompoundDrawables()[1];
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        }
        updateDrawables(false,false);
        addTextChangedListener(this);
    }

    public static Animation createShakeAnimation(int counts) {
        // Moves from 0 to 10 pixels to the right. CycleInterpolator turns this into counts
        // back-and-forth swings within the 1000 ms duration, so shake gives 5 swings in one
        // second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        CycleInterpolator cycleInterpolator = new CycleInterpolator(counts);
        translateAnimation.setInterpolator(cycleInterpolator);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void updateDrawables(boolean showClear,boolean showLeft){
        Drawable rightDrawable = null;
        if (showClear) {
            rightDrawable = clearDrawable;
        }

        // With showLeft, the top drawable from XML is drawn in the left slot in place of the left
        // one. The top slot is always cleared and the bottom one is kept.
        setCompoundDrawables(showLeft ? topDrawable : leftDrawable , null , rightDrawable, getCompoundDrawables()[3]);
    }


    public void shake(){
        this.startAnimation(createShakeAnimation(5));

    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // An unfocused field hides the clear icon but still swaps the left icon when it has
            // text.
            updateDrawables(getText().toString().length() > 0,getText().toString().length() > 0);
        } else {
            updateDrawables(false,getText().toString().length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit regardless of focus, so typing into or setting text on an
        // unfocused field also shows the clear icon.
        updateDrawables(s.toString().length() > 0,s.toString().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // A tap clears only if its x lies between the inner edge of the right drawable
                // area and the right padding. For example, with width 300, paddingRight 10 and
                // totalPaddingRight 42, x must be strictly between 258 and 290.
                boolean isInnerWidthRight = event.getX() > (getWidth() - getTotalPaddingRight());
                boolean isInnerWidthLeft = event.getX() < (getWidth() - getPaddingRight());
                boolean isClickable = isInnerWidthRight && isInnerWidthLeft;
                if (isClickable) {
                    setText("");
                }
            }
        }

        // The event is passed on to EditText in every case, including after clearing.
        return super.onTouchEvent(event);
    }
}
