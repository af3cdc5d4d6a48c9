package com.mitalia.classx.framework.view.classcalendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.mitalia.classx.framework.R;

import com.haibin.calendarview.Calendar;

/**
 * In this view the selected circle is always F85146, and day numbers use only mSelectTextPaint, mCurMonthTextPaint or mOtherMonthTextPaint.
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

        mCurDayTextPaint.setColor(0xFFFFFFFF);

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
     * selectedRadius stays 0 until this runs, so the circle in onDrawSelected() has no size before then.
     */
    @Override
    public void onPreviewHook() {
        lunarTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        selectedRadius = dpToPx(getContext(), 18);
    }

    /**
     * Draws the day number rather than a mark: mSelectTextPaint when isSelected(calendar) is true, mCurMonthTextPaint otherwise. The number
     * sits 2 px plus 2 dp above mTextBaseLine + y.
     */
    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        boolean isSelected = isSelected(calendar);
        int cx = x + mItemWidth / 2;
        float baselineY = mTextBaseLine + y - dpToPx(getContext(), 2);

        mCurMonthTextPaint.setColor(0xff666666);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, mCurMonthTextPaint);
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
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2 - dpToPx(getContext(), 2);
        // Unlike CustomMonthView, the color does not depend on the current day.
        mSelectedPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        canvas.drawCircle(cx, cy, selectedRadius, mSelectedPaint);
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
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Nothing is drawn here when hasScheme is true. onDrawScheme draws the number for those cells with
        // the same offsets.
        if (hasScheme) return;
        int cx = x + mItemWidth / 2;
        float baselineY = mTextBaseLine + y - dpToPx(getContext(), 2);

        mOtherMonthTextPaint.setColor(0xffCCCCCC);

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, mOtherMonthTextPaint);
        }
    }


}
