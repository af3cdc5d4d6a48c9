package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarHelperTest {
    private Context context;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        context = RuntimeEnvironment.getApplication();
    }

    private int count(String table, String where) {
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://com.android.calendar/" + table),
                null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void syncAddsEventsWithRemindersIntoOneCalendarAndClearingRemovesOnlyThatCalendarsEvents() {
        CalendarHelper.addEventWithAlarm(context, "7_classx", "Lesson 1", "d", 1000L, 2000L, 15);
        CalendarHelper.addEventWithAlarm(context, "7_classx", "Lesson 2", "d", 3000L, 4000L, 15);
        CalendarHelper.addEventWithAlarm(context, "8_classx", "Other user", "d", 3000L, 4000L, 15);

        assertEquals(2, count("calendars", null));
        int id = CalendarHelper.queryCalendarId(context, "7_classx");
        assertTrue(id >= 0);
        assertEquals(2, count("events", "calendar_id = " + id));
        assertEquals(3, count("reminders", "minutes = 15 AND method = 1"));

        CalendarHelper.deleteCalendarEvents(context, "7_classx");
        assertEquals(0, count("events", "calendar_id = " + id));
        assertEquals(1, count("events", null));
    }

    @Test
    public void clearingAnUnknownCalendarCreatesNothing() {
        CalendarHelper.deleteCalendarEvents(context, "nobody_classx");
        assertEquals(-1, CalendarHelper.queryCalendarId(context, "nobody_classx"));
        assertEquals(0, count("calendars", null));
    }
}
