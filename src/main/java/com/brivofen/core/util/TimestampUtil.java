/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and epoch values, and turns millisecond or second
 * counts into readable durations. The methods keep no shared state, and each builds its own
 * SimpleDateFormat in the default time zone. getMinuteSecond depends on getTimestamp() for the
 * current time in seconds.
 */
package com.brivofen.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳工具类
 *
 */
public class TimestampUtil {

    /**
     * 日期转时间戳
     *
     * @param s
     * @return
     */
    public String dateToStamp(String s) {
        String res = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(s);
            long ts = date.getTime();
            // Integer division truncates, so 1500 ms gives "1". The result is in seconds, but
            // stampToDate takes milliseconds, so multiply by 1000 before converting back.
            res = String.valueOf(ts / 1000);
        } catch (ParseException e) {
            return null;
        }
        return res;
    }

    /**
     * 时间戳转日期
     *
     * @param s 毫秒时间戳
     * @return
     */
    public String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Text that is not a decimal long throws NumberFormatException, which is not caught here.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * @param ms 毫秒
     *           秒，分，时，天，次
     * @return
     */
    public String formatTime(int ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // For ms = 90061000: day = 1, leaving 3661000; hour = 1, leaving 61000; minute = 1,
        // leaving 1000; second = 1. The result is "1天1时1分1秒". Zero parts are skipped, so anything
        // under 1000 gives "".
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        dd.intValue();
        hh.intValue();
        mi.intValue();
        ss.intValue();

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "时");
        }
        if (minute > 0) {
            sb.append(minute + "分");
        }
        if (second > 0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    public int getTimestamp(Date date) {
        if (null == date) {
            return 0;
        }
        // Seconds beyond the int range make Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(String.valueOf(date.getTime() / 1000));
    }

    public int getTimestamp() {
        return Integer.valueOf(String.valueOf(new Date().getTime() / 1000));
    }

    /**
     * 时间戳 分 秒
     *
     * @return
     */
    public String getMinuteSecond(String format, int stamp) {
        if (0 == stamp) {
            return null;
        }
        int _stamp = stamp;
        // Gives the seconds elapsed since stamp. For 125 seconds, m = 2 and s = 5, both passed to
        // format as ints.
        _stamp = getTimestamp() - _stamp;
        int m = _stamp / 60;
        int s = _stamp % 60;
        return String.format(format, m, s);
    }
}
