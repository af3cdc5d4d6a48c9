package com.mitalia.classx.framework.view.classcalendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.mitalia.classx.framework.R;

import i.j.a.b;

/**
 * Uses the same paints, colors and precedence as CustomMonthView. Vertical positions come from r
 * and p alone, since no y is passed.
 */
public class CustomWeekView extends WeekView {
    private Paint schemeTextPaint = new Paint();
    private Paint lunarTextPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint selectedTextPaint = new Paint();

    private int selectedRadius;
    private int dotGap;
    private float dotRadius;

    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float textTopMargin;
    public CustomWeekView(Context context) {
        super(context);
        schemeTextPaint.setTextSize(dpToPx(context, 8));
        schemeTextPaint.setColor(0xffffffff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        lunarTextPaint.setColor(0xff489DFF);
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setTextAlign(Paint.Align.CENTER);

        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(0xffffffff);


        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.RED);

        l.setColor(0xFFFFFFFF);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xff666666);

        textTopMargin = dpToPx(getContext(), 7);
        dotGap = dpToPx(getContext(), 2);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics fontMetrics = selectedTextPaint.getFontMetrics();
        // Same baseline formula as CustomMonthView: margin minus descent, plus half the line
        // height, plus 1 dp.
        textBaseline = textTopMargin - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);


        // Needs a software layer so the BlurMaskFilter is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectedTextPaint);
        selectedTextPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public void h() {
        lunarTextPaint.setTextSize(d.getTextSize());
        selectedRadius = dpToPx(getContext(), 18);
    }

    private float textBaseline;

    /**
     * The dot is white when e(calendar) is true and F85146 otherwise. At density 2 it sits 30 px
     * above p (6 * 4 px of gap plus 6 px).
     */
    @Override
    public void w(Canvas canvas, b calendar, int x) {
        if (e(calendar)) {
            dotPaint.setColor(0xffffffff);
        } else {
            dotPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        }
        canvas.drawCircle(x + q / 2, p - dotGap * 6 - dpToPx(getContext(), 3), dotRadius, dotPaint);
    }

    /**
     * 绘制选中的日期
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card X起点坐标
     */
    @Override
    public boolean x(Canvas canvas, b calendar, int x, boolean hasScheme) {
        // The current day gets an F85146 circle and other selected days 666666. selectedRadius is
        // 0 until h() has run.
        int cx = x + q / 2;
        int cy = p / 2 - dpToPx(getContext(), 2);
        if (calendar.isCurrentDay()) {
            i_4.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        } else {
            i_4.setColor(getContext().getResources().getColor(R.color.classx_framework_color_666666));
        }
        canvas.drawCircle(cx, cy, selectedRadius, i_4);
        return true;
    }

    /**
     * 绘制文本
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card X起点坐标
     * @param isSelected 是否选中
     */
    @Override
    public void y(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;

        // These fields are recolored on every call, overriding the white given to l in the
        // constructor.
        b.setColor(0xff666666);
        c_3.setColor(0xffCCCCCC);
        l.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        // f(calendar) wins over isSelected, which wins over current day and then current month.
        if (f(calendar)) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r - 2 - dpToPx(getContext(), 2), c_3);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r - 2 - dpToPx(getContext(), 2), k);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r - 2 - dpToPx(getContext(), 2), calendar.isCurrentDay() ? l : (calendar.isCurrentMonth() ? b : c_3));
        }
    }


}
