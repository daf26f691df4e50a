package com.callalin.core_ktx.core.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object NXPDateUtil {

    const val DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd"

    /**
     * formattedDate
     * @param date - source Date String
     * @param fromFormatString - date format for date string
     * @param toFormatString - new date format for date string
     */
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String): String {
        // Without a locale, both formatters use the device default locale and time zone.
        val dateFormat = SimpleDateFormat(fromFormatString)
        val newDateFormat = SimpleDateFormat(toFormatString)
        val convertDate = try {
            // Unparseable input falls back to the current time instead of failing, so the caller
            // always gets a formatted string.
            dateFormat.parse(date) ?: Date()
        } catch (e: ParseException) {
            Date()
        }
        return newDateFormat.format(convertDate)
    }

    /**
     * formattedMillisTime
     * @param time - time milliseconds
     * @param toFormatString - new date format for date string
     */
    fun formattedMillisTime(time: Long, toFormatString: String): String {
        var converted = ""
        // Zero or negative millis give an empty string, and so does an invalid pattern, because
        // its IllegalArgumentException is caught.
        if (time > 0) {
            try {
                val newDateFormat = SimpleDateFormat(toFormatString)
                converted = newDateFormat.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return converted
    }

    /**
     * formattedDate
     * @param date - source Date String
     * @param fromFormatString - date format for date string
     * @param toFormatString - new date format for date string
     * @param locale - language localization for date string (en, ko, jp)
     */
    fun formattedDate(
        date: String,
        fromFormatString: String,
        toFormatString: String,
        locale: Locale
    ): String {
        val dateFormat = SimpleDateFormat(fromFormatString, locale)
        val newDateFormat = SimpleDateFormat(toFormatString, locale)
        val convertDate = try {
            dateFormat.parse(date) ?: Date()
        } catch (e: ParseException) {
            Date()
        }
        return newDateFormat.format(convertDate)
    }

    /**
     * formattedMillisTime
     * @param time - time milliseconds
     * @param toFormatString - new date format for date string
     * @param timeZone - time TimeZone Id (Asia/Seoul, UTC, Asia/Tokyo, ...)
     */
    fun formattedMillisTime(time: Long, toFormatString: String, timeZone: String): String {
        var converted = ""
        if (time > 0) {
            try {
                // An unknown zone id yields GMT rather than an exception.
                val timeZoneSetting: TimeZone = TimeZone.getTimeZone(timeZone)
                val newDateFormat = SimpleDateFormat(toFormatString)
                newDateFormat.timeZone = timeZoneSetting
                converted = newDateFormat.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return converted
    }

    /**
     * formattedDate
     * @param date - source Date
     * @param toFormatString - new date format for date string
     */
    fun formattedDate(date: Date, toFormatString: String): String {
        val newDateFormat = SimpleDateFormat(toFormatString)
        // A bad pattern is not caught here, so it throws IllegalArgumentException.
        return newDateFormat.format(date)
    }

    /**
     * formattedDate
     * @param date - source Date
     * @param toFormatString - new date format for date string
     * @param locale - language localization for date string (en, ko, jp)
     */
    fun formattedDate(date: Date, toFormatString: String, locale: Locale): String {
        val newDateFormat = SimpleDateFormat(toFormatString, locale)
        return newDateFormat.format(date)
    }

    /**
     * addHour
     * @param strDate - str date
     * @param formatString - change format
     * @param hour - add hour
     */
    fun addHour(strDate: String, formatString: String, hour: Int): Date? {
        // Returns null only when the string can't be parsed; an invalid pattern still throws.
        return try {
            val cal = Calendar.getInstance(Locale.ENGLISH)
            val sdf = SimpleDateFormat(formatString)
            sdf.also {
                cal.time = it.parse(strDate)
            }
            // Adding hours rolls over the day, e.g. 23:00 plus 2 hours becomes 01:00 the next day.
            cal.add(Calendar.HOUR_OF_DAY, hour)
            cal.time
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    fun changeHour(date: String?, fromFormatString: String, hour: Int): String {
        val timeZone = TimeZone.getTimeZone("UTC")

        val cal = Calendar.getInstance(timeZone)

        val sdf = SimpleDateFormat(fromFormatString)
        var strDate: String
        try {
            // For null or empty input, the current UTC time is formatted with the pattern and then
            // re-parsed, so the result is now plus the given hours.
            if (date.isNullOrEmpty()) {
                sdf.timeZone = timeZone
                strDate = sdf.format(cal.time)
            } else {
                strDate = date
            }
            // The "as Date" cast throws if parse returns null.
            cal.time = sdf.parse(strDate) as Date
            cal.add(Calendar.HOUR_OF_DAY, hour)
            strDate = sdf.format(cal.time)
            return strDate
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * now date time format
     * @param format - change format
     */
    fun getCurrentTimeFormat(format: String): String {
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(Date(System.currentTimeMillis()))
    }

    /**
     * now time format of timezone
     * @param timeZone  e.g. Asia/Seoul
     * @param format - change format
     */
    fun getCurrentTimeWithTimeZoneFormat(format: String, timeZone: String): String {
        val simpleDateFormat = SimpleDateFormat(format)
        simpleDateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        // An unknown zone id falls back to GMT.
        return simpleDateFormat.format(Date())
    }

    fun getCurrentTimeZoneOffset(): String {
        val timeZone = TimeZone.getDefault()
        val offsetInMillis = timeZone.getOffset(System.currentTimeMillis())
        // The current offset includes daylight saving. The value stays whole hours, as the
        // headers send it: integer division drops minutes, 19800000 / 3600000 gives "5" for +5:30.
        val offsetInHours = offsetInMillis / (60 * 60 * 1000)
        return offsetInHours.toString()
    }

    /**
     * get today date string in the given format
     */
    fun getTodayDateString(format: String): String {
        val dateFormat = SimpleDateFormat(format)
        val calendar = Calendar.getInstance()
        return dateFormat.format(calendar.time)
    }
}
