package com.renlenor.mybuilder.data.database.room

import androidx.room.TypeConverter
import java.util.Date

/** How the reminder table stores dates (milliseconds) and the days of the week ("2,4"). */
object Converters {

    @TypeConverter
    @JvmStatic
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    @JvmStatic
    fun toDate(time: Long?): Date? = time?.let { Date(it) }

    @TypeConverter
    @JvmStatic
    fun fromDays(days: List<Int>): String = days.joinToString(",")

    @TypeConverter
    @JvmStatic
    fun toDays(days: String): List<Int> = days.split(",").filter { it.isNotEmpty() }.map { it.toInt() }
}
