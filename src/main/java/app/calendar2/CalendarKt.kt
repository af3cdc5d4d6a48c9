package app.calendar2

import java.util.Calendar

val Calendar.hour12: Int
    inline get() = get(Calendar.HOUR)

val Calendar.hour24: Int
    inline get() = get(Calendar.HOUR_OF_DAY)

val Calendar.isToday: Boolean
    inline get() = get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

val Calendar.minute2: Int
    inline get() = get(Calendar.MINUTE)

val Calendar.second: Int
    inline get() = get(Calendar.SECOND)
