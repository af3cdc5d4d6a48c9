/*
 * Read-only Calendar extension properties for hour, minute and second fields, plus a same-day
 * check.
 */
package app.calendar2

import java.util.Calendar

val Calendar.hour12: Int
    inline get() = get(Calendar.HOUR)

val Calendar.hour24: Int
    inline get() = get(Calendar.HOUR_OF_DAY)

/**
 * Compares year and day of year with a fresh Calendar.getInstance(); each side reads its fields in
 * its own time zone.
 */
val Calendar.isToday: Boolean
    inline get() = Calendar.getInstance().let { now ->
        get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

val Calendar.minute: Int
    inline get() = get(Calendar.MINUTE)

val Calendar.second: Int
    inline get() = get(Calendar.SECOND)
