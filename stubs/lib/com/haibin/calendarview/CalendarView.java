// Stand-in for com.haibin:calendarview (not served by any registry): the calendar widget, with the
// members this app calls. Shows a month grid (app:month_view) or, after CalendarLayout shrinks it,
// the selected day's week (app:week_view); keeps the selected day and the marked days.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mitalia.classx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final BaseView monthView;
    private final BaseView weekView;
    private boolean monthMode = true;
    private Calendar today;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnViewChangeListener viewChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthClass = null, weekClass = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
            monthClass = a.getString(R.styleable.CalendarView_month_view);
            weekClass = a.getString(R.styleable.CalendarView_week_view);
            a.recycle();
        }
        monthView = create(context, monthClass, true);
        weekView = create(context, weekClass, false);
        addView(monthView);
        addView(weekView);
        weekView.setVisibility(GONE);
        today = now();
        selected = copy(today);
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        fill();
    }

    private BaseView create(Context context, String className, boolean month) {
        BaseView view;
        try {
            view = (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            view = month ? new DefaultMonthView(context) : new DefaultWeekView(context);
        }
        view.mDelegate = this;
        return view;
    }

    private static Calendar now() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        Calendar d = new Calendar();
        d.setYear(c.get(java.util.Calendar.YEAR));
        d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        d.setCurrentDay(true);
        d.setCurrentMonth(true);
        return d;
    }

    private Calendar day(java.util.Calendar c) {
        Calendar d = new Calendar();
        d.setYear(c.get(java.util.Calendar.YEAR));
        d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        d.setCurrentDay(d.equals(today));
        d.setCurrentMonth(d.getYear() == shownYear && d.getMonth() == shownMonth);
        Calendar marked = schemes.get(d.toString());
        if (marked != null) {
            d.setSchemes(marked.getSchemes());
            d.setScheme(marked.getScheme());
        }
        return d;
    }

    private Calendar copy(Calendar c) {
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(c.getYear(), c.getMonth() - 1, c.getDay());
        return day(j);
    }

    /** Rebuilds both views: the shown month's 6 weeks from Sunday, and the selected day's week. */
    private void fill() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        monthView.mItems.clear();
        for (int i = 0; i < 42; i++) {
            monthView.mItems.add(day(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        c.clear();
        c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        weekView.mItems.clear();
        for (int i = 0; i < 7; i++) {
            weekView.mItems.add(day(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.requestLayout();
        monthView.invalidate();
        weekView.invalidate();
    }

    boolean isMarked(Calendar calendar) {
        return schemes.containsKey(calendar.toString()) || calendar.hasScheme();
    }

    void select(Calendar calendar, boolean isClick) {
        int year = shownYear, month = shownMonth;
        selected = copy(calendar);
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        selected.setCurrentMonth(true);
        fill();
        if ((year != shownYear || month != shownMonth) && monthChangeListener != null) {
            monthChangeListener.onMonthChange(shownYear, shownMonth);
        }
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    private void scrollMonths(int delta) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        c.add(java.util.Calendar.MONTH, delta);
        if (!monthMode) {
            c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * delta);
        }
        Calendar target = day(c);
        target.setCurrentMonth(true);
        select(target, false);
    }

    public void scrollToPre(boolean smoothScroll) { scrollMonths(-1); }

    public void scrollToNext(boolean smoothScroll) { scrollMonths(1); }

    public void scrollToCurrent(boolean smoothScroll) { select(today, false); }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = new Calendar();
        target.setYear(year);
        target.setMonth(month);
        target.setDay(day);
        select(target, false);
    }

    /** Re-reads today's date (after midnight has passed) and redraws. */
    public void updateCurrentDate() {
        Calendar now = now();
        if (now.equals(today)) return;
        today = now;
        fill();
    }

    /** Marks exactly these days; keys are Calendar.toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) schemes.putAll(schemeDates);
        selected = copy(selected);
        fill();
    }

    public Map<String, Calendar> getSchemeDate() { return schemes; }

    public Calendar getSelectedCalendar() { return selected; }

    public int getCurYear() { return today.getYear(); }

    public int getCurMonth() { return today.getMonth(); }

    public int getCurDay() { return today.getDay(); }

    /** The days of the shown month (in week mode: of the shown week). */
    public List<Calendar> getCurrentMonthCalendars() {
        List<Calendar> list = new ArrayList<>();
        if (!monthMode) {
            list.addAll(weekView.mItems);
            return list;
        }
        for (Calendar c : monthView.mItems) if (c.isCurrentMonth()) list.add(c);
        return list;
    }

    public boolean isMonthView() { return monthMode; }

    void setMonthMode(boolean month) {
        if (month == monthMode) return;
        monthMode = month;
        monthView.setVisibility(month ? VISIBLE : GONE);
        weekView.setVisibility(month ? GONE : VISIBLE);
        if (viewChangeListener != null) viewChangeListener.onViewChange(month);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) listener.onCalendarSelect(selected, false);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { monthChangeListener = listener; }

    public void setOnViewChangeListener(OnViewChangeListener listener) { viewChangeListener = listener; }

    static final class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) { super(context); }

        @Override protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, mItemHeight / 3f, mSelectedPaint);
            return true;
        }

        @Override protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 8, 4, mSchemePaint);
        }

        @Override protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    static final class DefaultWeekView extends WeekView {
        DefaultWeekView(Context context) { super(context); }

        @Override protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, mItemHeight / 3f, mSelectedPaint);
            return true;
        }

        @Override protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight - 8, 4, mSchemePaint);
        }

        @Override protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine,
                    isSelected ? mSelectTextPaint : mCurMonthTextPaint);
        }
    }
}
