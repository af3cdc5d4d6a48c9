package com.mitalia.classx.framework.view.classcalendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.mitalia.classx.framework.R;

import i.j.a.b;

/**
 * In this view the selected circle is always F85146, and day numbers use only k, b or c_3.
 */
public class CustomReserveMonthView extends MonthView {
    private Paint schemeTextPaint = new Paint();
    private Paint lunarTextPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint selectedTextPaint = new Paint();
    private int selectedRadius;

    /**
     * Rounds to the nearest pixel. For example, 18 dp at density 3 is 54 + 0.5, giving 54 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    public CustomReserveMonthView(Context context) {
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

        l.setColor(0xFFFFFFFF);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));

        Paint.FontMetrics fontMetrics = selectedTextPaint.getFontMetrics();


        // Needs a software layer so the BlurMaskFilter on selectedTextPaint is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectedTextPaint);
        selectedTextPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * selectedRadius stays 0 until this runs, so the circle in x() has no size before then.
     */
    @Override
    public void h() {
        lunarTextPaint.setTextSize(d.getTextSize());
        selectedRadius = dpToPx(getContext(), 18);
    }

    /**
     * Draws the day number rather than a mark: k when e(calendar) is true, b otherwise. The number
     * sits 2 px plus 2 dp above r + y.
     */
    @Override
    public void w(Canvas canvas, b calendar, int x, int y) {
        boolean isSelected = e(calendar);
        int cx = x + q / 2;
        float baselineY = r + y - dpToPx(getContext(), 2);

        b.setColor(0xff666666);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, k);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, b);
        }
    }

    /**
     * 绘制选中的日期
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    public boolean x(Canvas canvas, b calendar, int x, int y, boolean hasScheme) {
        int cx = x + q / 2;
        int cy = y + p / 2 - dpToPx(getContext(), 2);
        // Unlike CustomMonthView, the color does not depend on the current day.
        i_4.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        canvas.drawCircle(cx, cy, selectedRadius, i_4);
        return true;
    }

    /**
     * 绘制文本
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    public void y(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Nothing is drawn here when hasScheme is true. w draws the number for those cells with
        // the same offsets.
        if (hasScheme) return;
        int cx = x + q / 2;
        float baselineY = r + y - dpToPx(getContext(), 2);

        c_3.setColor(0xffCCCCCC);

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, k);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, c_3);
        }
    }


}
