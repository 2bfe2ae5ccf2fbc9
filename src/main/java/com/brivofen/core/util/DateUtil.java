package com.brivofen.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text in and out, with patterns such as "yyyy-MM-dd HH:mm:ss". A new SimpleDateFormat is
 * made for each call because it is not thread-safe.
 */
public class DateUtil {

    public static String getCurDateStr(String format) {
        return date2Str(new Date(), format);
    }

    public static String date2Str(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String date2Str(Calendar calendar, String format) {
        return date2Str(calendar.getTime(), format);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date str2Date(String str, String format) {
        try {
            return new SimpleDateFormat(format).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from the first "yyyy-MM-dd" date to the second, negative when the second is
     * earlier. 0 when either text is not a date.
     */
    public static int daysBetween(String startDate, String endDate) {
        Date start = str2Date(startDate, "yyyy-MM-dd");
        Date end = str2Date(endDate, "yyyy-MM-dd");
        if (start == null || end == null) {
            return 0;
        }
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        // Counted on calendar days so a daylight-saving change does not lose an hour's rounding.
        int days = 0;
        if (from.before(to)) {
            while (from.before(to)) {
                from.add(Calendar.DAY_OF_MONTH, 1);
                days++;
            }
        } else {
            while (to.before(from)) {
                to.add(Calendar.DAY_OF_MONTH, 1);
                days--;
            }
        }
        return days;
    }

    /**
     * The time laterHours after time, in the given pattern. time is read with the same pattern;
     * when it cannot be read, the current time is used. agoHours is where the caller's window
     * starts and does not move the result.
     */
    public static String getSpecifiedTime(String time, int agoHours, int laterHours, String format) {
        Date date = str2Date(time, format);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.add(Calendar.HOUR_OF_DAY, laterHours);
        return date2Str(calendar, format);
    }
}
