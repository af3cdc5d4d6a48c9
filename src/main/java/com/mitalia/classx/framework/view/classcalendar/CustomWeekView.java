package com.mitalia.classx.framework.view.classcalendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.WeekView;
import com.mitalia.classx.framework.R;

import com.haibin.calendarview.Calendar;

/**
 * Uses the same paints, colors and precedence as CustomMonthView. Vertical positions come from mTextBaseLine
 * and mItemHeight alone, since no y is passed.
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

        mCurDayTextPaint.setColor(0xFFFFFFFF);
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
    public void onPreviewHook() {
        lunarTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        selectedRadius = dpToPx(getContext(), 18);
    }

    private float textBaseline;

    /**
     * The dot is white when isSelected(calendar) is true and F85146 otherwise. At density 2 it sits 30 px
     * above mItemHeight (6 * 4 px of gap plus 6 px).
     */
    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        if (isSelected(calendar)) {
            dotPaint.setColor(0xffffffff);
        } else {
            dotPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        }
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - dotGap * 6 - dpToPx(getContext(), 3), dotRadius, dotPaint);
    }

    /**
     * 绘制选中的日期
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card X起点坐标
     */
    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The current day gets an F85146 circle and other selected days 666666. selectedRadius is
        // 0 until onPreviewHook() has run.
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2 - dpToPx(getContext(), 2);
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
     * @param x          日历Card X起点坐标
     * @param isSelected 是否选中
     */
    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;

        // These fields are recolored on every call, overriding the white given to mCurDayTextPaint in the
        // constructor.
        mCurMonthTextPaint.setColor(0xff666666);
        mOtherMonthTextPaint.setColor(0xffCCCCCC);
        mCurDayTextPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
        // onCalendarIntercept(calendar) wins over isSelected, which wins over current day and then current month.
        if (onCalendarIntercept(calendar)) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine - 2 - dpToPx(getContext(), 2), mOtherMonthTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine - 2 - dpToPx(getContext(), 2), mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine - 2 - dpToPx(getContext(), 2), calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint));
        }
    }


}
