/*
 * Writes events with an alert reminder into the device calendar through the Android calendar
 * content provider, under a calendar identified by the ClassX account value and a caller-chosen
 * display name. Both add methods resolve that calendar through findOrCreateCalendarId. It looks
 * the calendar up with queryCalendarId and, if it is absent, creates it with createCalendar and
 * looks it up again. Each add then inserts one event row and one reminder row keyed by the new
 * event id. deleteCalendarEvents finds the same calendar and deletes its events one at a time,
 * leaving the calendar row in place.
 */
package app.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    /**
     * Provider paths used for every query, insert and delete; the events path with an id appended
     * addresses a single event.
     */
    private static final String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static final String EVENTS_URI = "content://com.android.calendar/events";
    private static final String REMINDERS_URI = "content://com.android.calendar/reminders";

    /**
     * ACCOUNT_TITLE is the value stored as the account name and owner, and it is the one
     * queryCalendarId matches; ACCOUNT_NAME goes into the calendar's NAME column only.
     */
    private static final String ACCOUNT_TITLE = "ClassX";
    private static final String ACCOUNT_NAME = "classx";
    private static final String ACCOUNT_TYPE = "com.android.classx";

    /**
     * Inserts a new calendar row and returns its id, or -1 when the provider returns no URI. The
     * insert goes through a URI flagged as a sync-adapter call and carrying the account name and
     * type, since the calendar provider only lets sync adapters create calendars; the row repeats
     * the same account values. The calendar's time zone is the device default at call time. It
     * does not check for an existing calendar with this name; findOrCreateCalendarId does that
     * first.
     */
    public static long createCalendar(Context context, String calendarName) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, ACCOUNT_NAME);
        value.put(Calendars.ACCOUNT_NAME, ACCOUNT_TITLE);
        value.put(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, ACCOUNT_TITLE);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDARS_URI).buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_TITLE)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the numeric last path segment of the returned URI, which is the new
        // calendar's id.
        return result == null ? -1 : ContentUris.parseId(result);

    }

    /**
     * Adds one event to the named calendar, creating the calendar first if needed, plus one alert
     * reminder firing reminderTimeInMinutes before the start. It returns silently on a null
     * context, when the calendar cannot be found or created, or when the event insert returns no
     * URI, and reports nothing to the caller.
     */
    public static void addEvent(Context context, String calendarName, String title,
                         String description, long startTimeInMills, long endTimeInMills, int reminderTimeInMinutes) {
        if (context == null) {
            return;
        }
        int calendarId = findOrCreateCalendarId(context, calendarName);
        if (calendarId < 0) {
            return;
        }

        // Passing the millis through Calendar and back yields the same value, so start and end are
        // the given epoch-millisecond times.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTimeInMills);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(endTimeInMills);
        long end = mCalendar.getTime().getTime();

        ContentValues value = new ContentValues();
        value.put(Events.TITLE, title);
        value.put(Events.DESCRIPTION, description);
        value.put(Events.CALENDAR_ID, calendarId);
        value.put(Events.DTSTART, start);
        value.put(Events.DTEND, end);
        value.put(Events.HAS_ALARM, 1);
        // The event's time zone is the fixed zone named here, independent of the device default
        // used when the calendar was created.
        value.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
        Uri eventUri = context.getContentResolver().insert(Uri.parse(EVENTS_URI), value);
        if (eventUri == null) {
            return;
        }
        ContentValues reminders = new ContentValues();
        // The reminder is linked to its event by the id parsed from the event URI, so the event
        // insert must succeed first.
        reminders.put(Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        reminders.put(Reminders.MINUTES, reminderTimeInMinutes);
        reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        Uri reminder = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), reminders);
        if (reminder == null) {
        }

    }

    /**
     * Runs the same steps as addEvent, with alarmTimeInMinutes as the reminder lead time in
     * minutes.
     */
    public static void addEventWithAlarm(Context context, String calendarName, String title, String description,
                                 long startTimeInMills, long endTimeInMills, int alarmTimeInMinutes) {
        if (context == null) {
            return;
        }
        int calendarId = findOrCreateCalendarId(context, calendarName);
        if (calendarId < 0) {
            return;
        }

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTimeInMills);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(endTimeInMills);
        long end = mCalendar.getTime().getTime();

        ContentValues value = new ContentValues();
        value.put(Events.TITLE, title);
        value.put(Events.DESCRIPTION, description);
        value.put(Events.CALENDAR_ID, calendarId);
        value.put(Events.DTSTART, start);
        value.put(Events.DTEND, end);
        value.put(Events.HAS_ALARM, 1);
        value.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");
        Uri eventUri = context.getContentResolver().insert(Uri.parse(EVENTS_URI), value);
        if (eventUri == null) {
            return;
        }
        ContentValues reminders = new ContentValues();
        reminders.put(Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        reminders.put(Reminders.MINUTES, alarmTimeInMinutes);
        reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        Uri reminder = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), reminders);
        if (reminder == null) {
        }
    }

    /**
     * Returns the id of the calendar with the ClassX account and this display name, creating it
     * when missing. After createCalendar it queries again instead of using the returned long, so
     * the result is the int id read back from the provider; -1 means the create failed or the new
     * row was not found.
     */
    private static int findOrCreateCalendarId(Context context, String calendarName) {
        int calendarId = queryCalendarId(context, calendarName);
        if (calendarId >= 0) {
            return calendarId;
        }
        long result = createCalendar(context, calendarName);
        if (result < 0) {
            return -1;
        }
        return queryCalendarId(context, calendarName);
    }

    /**
     * Scans every calendar row, since the query has no selection, and returns the id of the first
     * row whose account name equals ACCOUNT_TITLE and whose display name equals calendarName. It
     * returns -1 if no row matches or the query returns no cursor, and it never creates a
     * calendar. Because calendarName.equals is called, a null name throws NullPointerException
     * once a row with the matching account is reached.
     */
    public static int queryCalendarId(Context context, String calendarName) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }

        // The finally block closes the cursor on both the match return and the no-match return.
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    String accountName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
                    String displayName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    if (ACCOUNT_TITLE.equals(accountName) && calendarName.equals(displayName)) {
                        return id;
                    }
                }
            }
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every event of the named calendar, one delete per event id, and leaves the calendar
     * itself. It does nothing when the context is null, when the calendar is not found (it is not
     * created here) or when the events query returns no cursor.
     */
    public static void deleteCalendarEvents(Context context, String calendarName) {
        if (context == null) {
            return;
        }
        int calendarId = queryCalendarId(context, calendarName);
        if (calendarId == -1) return;
        // All events are fetched and filtered in Java by their calendar id rather than with a
        // selection.
        Cursor cursor = context.getContentResolver().query(Uri.parse(EVENTS_URI), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex(Events.CALENDAR_ID));
                    if (id == calendarId) {
                        int eventId = cursor.getInt(cursor.getColumnIndex(Events._ID));
                        // Appending the event id to the events URI targets exactly that row.
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), eventId);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        // A -1 result stops the loop and leaves later matching events in place.
                        if (rows == -1) {
                            return;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
