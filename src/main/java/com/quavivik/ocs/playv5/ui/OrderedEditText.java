/*
 * Single-line text field that paints a round badge with a short label at its left edge before its
 * text is drawn, so the text appears over it. applyDimensions derives the text size, badge radius,
 * fixed height and padding from dimension resources passed through DeviceUtils2.scale; it runs at
 * construction and again from onReady. One Paint is shared by the badge and the label, so each
 * draw step resets its style and colour. The label's vertical baseline is cached until the
 * dimensions are reapplied.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;

import app.player.listener.ReadyCallback;
import app.player.trigger.DeviceUtils2;

public class OrderedEditText extends EditText implements ReadyCallback {

    private int bgHeight;
    private int circleRadius;
    private Paint paint;
    /**
     * Zero means not yet computed; whichever draw step runs first fills it from the badge height
     * and the paint's font metrics.
     */
    private float baseline = 0;
    private int leftMargin;
    private String label = "";

    public OrderedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public OrderedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public OrderedEditText(Context context) {
        super(context);
        initPaint();
    }

    private void drawCircleBackground(Canvas canvas) {
        int color;
        // Enabled fields get a filled badge and disabled ones a transparent fill; focus overrides
        // both with an outline in the stroke colour.
        if (this.isEnabled()) {
            color = getResources().getColor(R.color.ocs_exe_order_text_bg);
        } else {
            color = getResources().getColor(R.color.transparent);
        }
        paint.setStyle(Paint.Style.FILL);

        if (this.isFocused()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getResources().getDimension(R.dimen.ocs_exe_bg_stoke_width));
            color = getResources().getColor(R.color.ocs_exe_text_bg_stoke);
        }

        paint.setColor(color);
        if (baseline == 0) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Centres the text vertically in the badge: with bgHeight 40, metrics.top -20 and
            // metrics.bottom 5 this gives 20 + 12.5 - 5 = 27.5.
            baseline = bgHeight / 2 + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        }
        int startX = leftMargin + getScrollX();//加上scrollX, 使序号不随文本滚动
        canvas.drawCircle(startX + circleRadius,
                bgHeight / 2,
                circleRadius,
                paint);
    }

    private void drawLabel(Canvas canvas) {
        int color = getResources().getColor(R.color.ocs_text_white);
        // The label is white on an enabled, unfocused field and uses the option text colour when
        // the field is disabled or focused.
        if (!this.isEnabled() || this.isFocused()) {
            color = getResources().getColor(R.color.ocs_exe_option_text);
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        if (baseline == 0) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            baseline = bgHeight / 2 + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        }
        float width = paint.measureText(label);
        // Centres the label on the circle's centre at leftMargin + circleRadius, the same x the
        // badge uses.
        float startX = leftMargin + circleRadius - width / 2 + getScrollX();//加上scrollX, 使序号不随文本滚动
        canvas.drawText(label, startX, baseline, paint);
    }


    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getCurrentTextColor());
        // The paint must exist before applyDimensions, which sets its text size.
        setSingleLine();
        applyDimensions();
    }

    public void applyDimensions() {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.scale(getResources().getDimension(R.dimen.ocs_exe_edittext_text_size)));

        // Forces the baseline to be recomputed on the next draw with the new label text size.
        baseline = 0;
        leftMargin = DeviceUtils2.scale(getResources().getDimension(R.dimen.ocs_exe_edittext_left_margin));
        circleRadius = DeviceUtils2.scale(getResources().getDimension(R.dimen.ocs_exe_order_text_width) / 2);
        bgHeight = DeviceUtils2.scale(getResources().getDimension(R.dimen.ocs_exe_text_bg_height));
        setPadding(DeviceUtils2.scale(getResources().getDimension(R.dimen.ocs_exe_item_edittext_padding)), 0, leftMargin, 0);
        // With COMPLEX_UNIT_PX the conversion returns the scaled size unchanged.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                DeviceUtils2.scale(getResources().getDimension(R.dimen.ocs_exe_order_text_size)),
                getContext().getResources().getDisplayMetrics()));
    }

    @Override
    public void onReady() {
        applyDimensions();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // The badge is drawn before the superclass text so the text sits on top; with no label,
        // neither the badge nor the label is drawn.
        if (!TextUtils.isEmpty(label)) {
            drawCircleBackground(canvas);
            drawLabel(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must measure first; its result is then replaced by the full spec width and a
        // height fixed to bgHeight, whatever the height spec asked for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), bgHeight);
    }

    public void setLabel(String label) {
        // Null or empty input is ignored, so once a label is set this method cannot clear it.
        if (!TextUtils.isEmpty(label)) {
            this.label = label;
        }
    }
}
