/*
 * Draws one week row for the calendar library's WeekView. A selected day gets a filled F85146
 * circle, and its number is drawn with mSelectTextPaint. onDrawScheme draws the numbers of days
 * that have a scheme in 666666. onDrawText draws every other unselected day in CCCCCC.
 * selectedRadius is set only in onPreviewHook, so circles have no size until that hook has run.
 */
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
 * The draw methods take no y, so vertical positions come from mTextBaseLine and mItemHeight alone.
 */
public class CustomReserveWeekView extends WeekView {
    private Paint schemeTextPaint = new Paint();
    private Paint lunarTextPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint bgPaint = new Paint();
    private Paint selectedTextPaint = new Paint();

    private int selectedRadius;
    private int dotGap;
    private float dotRadius;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 2 dp at density 2.625 gives
     * 5.25 + 0.5 = 5.75, stored as 5.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float textTopMargin;
    public CustomReserveWeekView(Context context) {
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

        // textBaseline is the 7 dp top margin, minus the bold paint's descent, plus half its
        // top-to-bottom line height, plus 1 dp.
        textTopMargin = dpToPx(getContext(), 7);
        dotGap = dpToPx(getContext(), 2);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics fontMetrics = selectedTextPaint.getFontMetrics();
        textBaseline = textTopMargin - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);


        // The software layer lets BlurMaskFilter render, since hardware-accelerated canvases
        // ignore it on many platform levels. SOLID keeps the glyph opaque and adds a blurred halo
        // of 28 px outside it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectedTextPaint);
        selectedTextPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public void onPreviewHook() {
        // Copies the library's lunar text size and sets the circle radius to 18 dp, which is 47 px
        // at density 2.625.
        lunarTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        selectedRadius = dpToPx(getContext(), 18);
    }

    private float textBaseline;

    /**
     * The number sits 2 px plus 2 dp above mTextBaseLine, which is 6 px at density 2. It uses mSelectTextPaint when
     * isSelected(calendar) is true and mCurMonthTextPaint otherwise.
     */
    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        boolean isSelected = isSelected(calendar);
        int cx = x + mItemWidth / 2;

        // The base-class paint is set to 666666 before each draw, so scheme days read darker than
        // the CCCCCC used by onDrawText.
        mCurMonthTextPaint.setColor(0xff666666);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine - 2 - dpToPx(getContext(), 2), mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine - 2 - dpToPx(getContext(), 2), mCurMonthTextPaint);
        }
    }

    /**
     * 绘制选中的日期
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card X起点坐标
     */
    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The circle is centred 2 dp above mItemHeight / 2 and is always F85146.
        int cy = mItemHeight / 2 - dpToPx(getContext(), 2);
        // The colour is looked up from resources on every draw, and whether the day is today does
        // not change it.
        mSelectedPaint.setColor(getContext().getResources().getColor(R.color.classx_framework_color_F85146));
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
        // Cells with a scheme are skipped here. onDrawScheme draws their number at the same height.
        if (hasScheme) return;
        int cx = x + mItemWidth / 2;

        // Every unselected day without a scheme uses mOtherMonthTextPaint, whether or not it is in
        // the current month.
        mOtherMonthTextPaint.setColor(0xffCCCCCC);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine - 2 - dpToPx(getContext(), 2), mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine - 2 - dpToPx(getContext(), 2), mOtherMonthTextPaint);
        }
    }


}
