/*
 * Parses timestamp strings in the yyyy-MM-dd'T'HH:mm:ss pattern and turns them into day, minute or
 * time strings, ranges, millisecond values and day offsets, or compares them with the current
 * time. All five patterns are shared SimpleDateFormat instances held by the object, and most
 * functions parse with dateTimeFormat and then format with another. Most methods catch any
 * exception and return an empty string, 0 or false, so a caller cannot tell bad input from a real
 * result of that value. It also builds calendar-view day objects and maps weekday and month
 * numbers to string resources.
 */
package app.calendar

import android.content.Context
import android.text.TextUtils
import com.mitalia.classx.framework.R
import com.haibin.calendarview.Calendar as CalendarDay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.max

object DateUtils {

    private val DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    private val DATE_MINUTE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd")
    private val COMPACT_DATE_FORMAT = SimpleDateFormat("yyyyMMdd")
    private val TIME_FORMAT = SimpleDateFormat("HH:mm")

    /**
     * These getters hand out the shared instances themselves, so a caller who changes one, for
     * example its time zone, changes it for every method here.
     */
    val dateTimeFormat: SimpleDateFormat get() = DATE_TIME_FORMAT
    val timeFormat: SimpleDateFormat get() = TIME_FORMAT
    val dateFormat: SimpleDateFormat get() = DATE_FORMAT
    val compactDateFormat: SimpleDateFormat get() = COMPACT_DATE_FORMAT
    val minuteFormat: SimpleDateFormat get() = DATE_MINUTE_FORMAT

    /**
     * A full timestamp loses its seconds and the 'T' separator. A date-only string fails to parse
     * and yields "".
     */
    fun toMinuteString(dateStr: String?): String {
        if (TextUtils.isEmpty(dateStr)) return ""
        return try {
            val date = dateTimeFormat.parse(dateStr)
            minuteFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * The input must match the full timestamp pattern even though the default output is the day
     * alone.
     */
    fun formatDate(dateStr: String?, simpleDateFormat: SimpleDateFormat = dateFormat): String {
        if (TextUtils.isEmpty(dateStr)) return ""
        return try {
            val date = dateTimeFormat.parse(dateStr)
            simpleDateFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Empty or unparseable input returns 0, the same value as the epoch instant.
     */
    fun parseToMillis(dateStr: String?): Long {
        if (TextUtils.isEmpty(dateStr)) return 0
        return try {
            val date = dateTimeFormat.parse(dateStr)
            date.time
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Returns 0 for past times, 1 for anything up to 24 hours ahead, and otherwise the number of
     * calendar days between today and the target.
     */
    fun dayDifferenceFromNow(time: String?): Int {
        if (TextUtils.isEmpty(time)) return 0
        var diffDays = 0
        try {
            val now = Date()
            val parsedTime = dateTimeFormat.parse(time)
            // Calculate the difference in seconds to check if it's within the next 24 hours
            val diffSeconds = (parsedTime.time / 1000) - (now.time / 1000)

            if (diffSeconds < 0) {
                diffDays = 0 // In the past
            } else if (diffSeconds > 0 && diffSeconds <= 86400) {
                diffDays = 1 // Within the next 24 hours
            } else {
                // Otherwise, calculate difference in calendar days
                val targetDate = dateFormat.parse(time)
                val todayDate = dateFormat.parse(dateFormat.format(now))
                val diffTime = targetDate.time - todayDate.time
                diffDays = Math.round(diffTime / (1000.0 * 60 * 60 * 24)).toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return diffDays
    }

    /**
     * Expects "yyyy-MM-dd" and stores the month as written (1 to 12), without the zero-based shift
     * used in replaceDatePart. On failure it returns the object with the fields set before the
     * error and without the empty scheme.
     */
    fun toCalendarDay(date: String): CalendarDay {
        val calendarDay = CalendarDay()
        try {
            val items = date.split("-")
            calendarDay.setYear(items[0].toInt())
            calendarDay.setMonth(items[1].toInt())
            calendarDay.setDay(items[2].toInt())

            calendarDay.addScheme(CalendarDay.Scheme())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return calendarDay
    }

    fun formatCalendarDay(date: CalendarDay): String {
        return try {
            // Parses the object's string form with the compact yyyyMMdd pattern. Failures return
            // "" without printing a stack trace.
            val parsedDate = compactDateFormat.parse(date.toString())
            dateFormat.format(parsedDate)
        } catch (e: Exception) {
            ""
        }
    }

    fun formatDateTimeRange(dateStart: String?, dateEnd: String?): String {
        if (TextUtils.isEmpty(dateStart) || TextUtils.isEmpty(dateEnd)) return ""
        return try {
            val begin = dateTimeFormat.parse(dateStart)
            val end = dateTimeFormat.parse(dateEnd)
            // Only the start's day appears, giving "day HH:mm-HH:mm"; the end's day is dropped
            // even if it differs.
            val beginDay = dateFormat.format(begin)
            "$beginDay ${timeFormat.format(begin)}-${timeFormat.format(end)}"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun formatTimeRange(dateStart: String?, dateEnd: String?): String {
        if (TextUtils.isEmpty(dateStart) || TextUtils.isEmpty(dateEnd)) return ""
        return try {
            val begin = dateTimeFormat.parse(dateStart)
            val end = dateTimeFormat.parse(dateEnd)
            "${timeFormat.format(begin)}-${timeFormat.format(end)}"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Now, in dateTimeFormat.
     */
    fun now(): String = formatNow(dateTimeFormat)

    /**
     * A "yyyy-MM-dd" day moved by the given number of days, in the same format; "" if unparseable.
     */
    fun addDays(date: String?, days: Int): String {
        if (TextUtils.isEmpty(date)) return ""
        return try {
            val calendar = Calendar.getInstance()
            calendar.time = dateFormat.parse(date)
            // Calendar.add carries across months and years, so the last day of a month plus 1 is
            // the first of the next; negative days go back.
            calendar.add(Calendar.DAY_OF_MONTH, days)
            dateFormat.format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun formatNow(simpleDateFormat: SimpleDateFormat): String {
        return try {
            simpleDateFormat.format(Date())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun toDisplayDay(time: String?, context: Context): String {
        if (TextUtils.isEmpty(time)) return ""
        return try {
            // Passing dateFormat means time only needs a yyyy-MM-dd prefix here, unlike the
            // default of isSameDay.
            if (isSameDay(time, dateFormat)) {
                return context.getString(R.string.classx_app_today)
            }
            val calendar = Calendar.getInstance()
            calendar.time = dateFormat.parse(time)
            // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 maps Sunday to 0
            // and Saturday to 6.
            val dow = max(0, calendar.get(Calendar.DAY_OF_WEEK) - 1)

            when (dow) {
                0 -> context.getString(R.string.classx_app_sunday)
                1 -> context.getString(R.string.classx_app_monday)
                2 -> context.getString(R.string.classx_app_tuesday)
                3 -> context.getString(R.string.classx_app_wednesday)
                4 -> context.getString(R.string.classx_app_thursday)
                5 -> context.getString(R.string.classx_app_friday)
                6 -> context.getString(R.string.classx_app_saturday)
                else -> ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun isNowInRange(dateStart: String?, dateEnd: String?): Boolean {
        if (TextUtils.isEmpty(dateStart) || TextUtils.isEmpty(dateEnd)) return false
        return try {
            // Both ends of the range are shifted forward by five minutes
            val begin = dateTimeFormat.parse(dateStart)
            // 5 × 60 × 1000 = 300,000 ms. Now counts as in range from five minutes after the start
            // through five minutes after the end, with both ends included.
            begin.time = begin.time + 5L * 60 * 1000
            val end = dateTimeFormat.parse(dateEnd)
            end.time = end.time + 5L * 60 * 1000
            val now = Date()
            now.time in begin.time..end.time
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isTodayOrLater(time: String?): Boolean {
        if (TextUtils.isEmpty(time)) return false
        return try {
            val now = Date()
            val toDate = dateFormat.parse(time)
            // Compares the target's midnight with today's midnight, so today itself counts as
            // true.
            toDate.time >= dateFormat.parse(dateFormat.format(now)).time
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * With the default pattern the input must be a full timestamp, yet only the day parts are
     * compared.
     */
    fun isSameDay(time: String?, simpleDateFormat: SimpleDateFormat = dateTimeFormat): Boolean {
        if (TextUtils.isEmpty(time)) return false
        return try {
            val now = Date()
            val toDate = simpleDateFormat.parse(time)
            dateFormat.format(toDate) == dateFormat.format(now)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun replaceDatePart(dateAll: String?, date: String?): String {
        if (TextUtils.isEmpty(dateAll)) return ""
        if (TextUtils.isEmpty(date)) return ""
        return try {
            val dateItems = date!!.split("-")
            val calendar = Calendar.getInstance()
            calendar.time = dateTimeFormat.parse(dateAll)
            // Keeps the time of day and replaces year, month and day. The month is reduced by 1
            // because Calendar months are zero-based, so "03" becomes index 2. Calendar is lenient
            // by default, so day 31 in a 30-day month carries into the next month.
            calendar.set(dateItems[0].toInt(), dateItems[1].toInt() - 1, dateItems[2].toInt())
            dateTimeFormat.format(calendar.time)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    const val MONTH_01 = "01"
    const val MONTH_02 = "02"
    const val MONTH_03 = "03"
    const val MONTH_04 = "04"
    const val MONTH_05 = "05"
    const val MONTH_06 = "06"
    const val MONTH_07 = "07"
    const val MONTH_08 = "08"
    const val MONTH_09 = "09"
    const val MONTH_10 = "10"
    const val MONTH_11 = "11"
    const val MONTH_12 = "12"

    /**
     * Only the two-digit, zero-padded forms match; "1" or "13" returns "".
     */
    fun getMonthName(context: Context, month: String): String {
        return when (month) {
            MONTH_01 -> context.getString(R.string.classx_app_jan)
            MONTH_02 -> context.getString(R.string.classx_app_feb)
            MONTH_03 -> context.getString(R.string.classx_app_mar)
            MONTH_04 -> context.getString(R.string.classx_app_apr)
            MONTH_05 -> context.getString(R.string.classx_app_may)
            MONTH_06 -> context.getString(R.string.classx_app_jun)
            MONTH_07 -> context.getString(R.string.classx_app_jul)
            MONTH_08 -> context.getString(R.string.classx_app_aug)
            MONTH_09 -> context.getString(R.string.classx_app_sep)
            MONTH_10 -> context.getString(R.string.classx_app_oct)
            MONTH_11 -> context.getString(R.string.classx_app_nov)
            MONTH_12 -> context.getString(R.string.classx_app_dec)
            else -> ""
        }
    }


}
