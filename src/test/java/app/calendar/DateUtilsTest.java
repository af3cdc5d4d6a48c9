package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.haibin.calendarview.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    @Test
    public void addDaysCrossesMonthsAndYearsAndRejectsOtherText() {
        assertEquals("2027-01-30", DateUtils.INSTANCE.addDays("2026-12-31", 30));
        assertEquals("2026-03-01", DateUtils.INSTANCE.addDays("2026-02-28", 1));
        assertEquals("", DateUtils.INSTANCE.addDays("31/12/2026", 1));
    }

    @Test
    public void aScheduleDateMarksTheSameDayTheCalendarShows() {
        Calendar day = DateUtils.INSTANCE.toCalendarDay("2026-03-07");
        assertTrue(day.hasScheme());
        assertEquals("20260307", day.toString());
        assertEquals("2026-03-07", DateUtils.INSTANCE.formatCalendarDay(day));
    }

    @Test
    public void nowIsInRangeFromFiveMinutesAfterTheStartToFiveMinutesAfterTheEnd() {
        long now = System.currentTimeMillis();
        String fourMinutesAgo = DateUtils.INSTANCE.getDateTimeFormat().format(new Date(now - 4 * 60_000));
        String sixMinutesAgo = DateUtils.INSTANCE.getDateTimeFormat().format(new Date(now - 6 * 60_000));
        String inAnHour = DateUtils.INSTANCE.getDateTimeFormat().format(new Date(now + 3_600_000));
        assertFalse(DateUtils.INSTANCE.isNowInRange(fourMinutesAgo, inAnHour));
        assertTrue(DateUtils.INSTANCE.isNowInRange(sixMinutesAgo, inAnHour));
        String tenMinutesAgo = DateUtils.INSTANCE.getDateTimeFormat().format(new Date(now - 10 * 60_000));
        assertTrue(DateUtils.INSTANCE.isNowInRange(tenMinutesAgo, fourMinutesAgo));
        assertFalse(DateUtils.INSTANCE.isNowInRange(tenMinutesAgo, sixMinutesAgo));
        assertFalse(DateUtils.INSTANCE.isNowInRange(null, inAnHour));
    }
}
