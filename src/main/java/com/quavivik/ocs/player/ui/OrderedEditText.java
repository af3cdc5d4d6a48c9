/*
 * Single-line edit text that paints a text label at its left, inside a wide left padding, before
 * drawing its own content. The label color follows the text color at init time. The label's
 * baseline is computed once, on first draw.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import androidx.annotation.NonNull;

public class OrderedEditText extends EditText {
	private final static int LABEL_PADDING = 20;
	private Paint labelPaint;
	private String label = "";
	private float baseline = 0;
	public OrderedEditText(Context context) {
		super(context);
		init();
	}

	public OrderedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The 80-pixel left padding leaves room for the label drawn at LABEL_PADDING.
		setPadding(80, 18, 20, 18);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(0xCCCCCC);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics()));
		labelPaint.setColor(getCurrentTextColor());
		setSingleLine();
	}

	@Override
	public void onDraw(@NonNull Canvas canvas) {
		// Zero marks the baseline as not yet computed. The formula centers the label vertically in
		// the measured height: for height 100, top -30 and bottom 8, it gives 50 + 19 - 8 = 61.
		// The baseline is not recomputed if the height later changes.
		if(baseline == 0){
			Paint.FontMetrics fm = labelPaint.getFontMetrics();
			float centerY = getMeasuredHeight() / 2;
			baseline = centerY + (fm.bottom - fm.top) / 2 - fm.bottom;
		}
		// Adding getScrollX keeps the label fixed on screen while the text scrolls horizontally.
		canvas.drawText(label, getScrollX() + LABEL_PADDING, baseline, labelPaint);
		super.onDraw(canvas);
	}

	public void setDrawableRight(Drawable drawable){
		// The bounds are set here because setCompoundDrawables draws using the drawable's own
		// bounds.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		setCompoundDrawables(null, null, drawable, null);
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
