package com.renlenor.mybuilder.data.database.room.model

import com.renlenor.mybuilder.utils.DateUtil
import java.util.Date

/**
 * A reminder the user set (table `reminder`): its title, the time of day, the day it starts (and
 * may end), the days of the week it repeats on (Calendar.SUNDAY..SATURDAY; empty for once) and
 * whether it is on.
 */
data class Reminder(
    var id: Int = 0,
    var title: String,
    var time: Date,
    var startDate: Date,
    var endDate: Date? = null,
    var recurring: List<Int> = emptyList(),
    var enable: Boolean = true
) {
    /** "10:30 am · Today", or the days it repeats on. */
    val displayContent: String
        get() = DateUtil.convertTimeToString(time) + " · " +
                if (recurring.isEmpty()) DateUtil.convertDateToString(startDate) else DateUtil.convertRecurringToString(recurring)
}
