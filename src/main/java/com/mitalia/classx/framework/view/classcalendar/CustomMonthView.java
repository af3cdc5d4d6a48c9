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
 * The Paints are created once here and reused on every draw call instead of being allocated while
 * drawing.
 */
public class CustomMonthView extends MonthView {
    private Paint schemeTextPaint = new Paint();
    private Paint lunarTextPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint selectedTextPaint = new Paint();
    private int selectedRadius;
    private int dotGap;
    private float dotRadius;

    /**
     * Rounds to the nearest pixel for positive input. For example, 2 dp at density 2.75 is 5.5 +
     * 0.5, giving 6 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float textTopMargin;

    public CustomMonthView(Context context) {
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
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xff666666);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));

        textTopMargin = dpToPx(getContext(), 7);
        dotGap = dpToPx(getContext(), 2);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics fontMetrics = selectedTextPaint.getFontMetrics();
        // The offset is textTopMargin minus descent, plus half the line height, plus 1 dp.
        // Example: with top -30, bottom 8, descent 7, margin 19 and 1 dp = 3, it is 19 - 7 + 19 +
        // 3 = 34.
        textBaseline = textTopMargin - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);


        // BlurMaskFilter is not drawn under hardware acceleration, so the whole view uses a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectedTextPaint);
        selectedTextPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public void onPreviewHook() {
        lunarTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        selectedRadius = dpToPx(getContext(), 18);
    }

    private float textBaseline;

    /**
     * The dot is white when isSelected(calendar) is true and the F85146 color otherwise. At density 2 it
     * sits 6 * 4 + 6 = 30 px above y + mItemHeight.
     */
    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (isSelected(calendar)) {
            dotPaint.setColor(0xffffffff);
        } else {
            dotPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        }
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - dotGap * 6 - dpToPx(getContext(), 3), dotRadius, dotPaint);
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
        // The circle is centred 2 dp above y + mItemHeight / 2. The current day gets F85146 and any other
        // selected day 666666. selectedRadius is 0 until onPreviewHook() has run.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2 - dpToPx(getContext(), 2);
        if (calendar.isCurrentDay()) {
            mSelectedPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        } else {
            mSelectedPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_666666));
        }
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
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;

        float baselineY = mTextBaseLine + y - dpToPx(getContext(), 2);

        // These fields are recolored on every call, overriding the white given to mCurDayTextPaint in the
        // constructor.
        mCurMonthTextPaint.setColor(0xff666666);
        mOtherMonthTextPaint.setColor(0xffCCCCCC);
        mCurDayTextPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));

        // onCalendarIntercept(calendar) is checked first, then isSelected, then current day, then current month. All
        // remaining days use mOtherMonthTextPaint.
        if (onCalendarIntercept(calendar)) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, mOtherMonthTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY - 2, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint));
        }
    }


}
