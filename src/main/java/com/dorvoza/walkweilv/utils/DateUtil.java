package com.dorvoza.walkweilv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts as the screens show them. Times given as long are Unix seconds; dates as text are
 * "yyyy-MM-dd".
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The date in text parsed with pattern, or null if it does not match.
     */
    public static Date parseDate(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String getDateTime(Date date) {
        return format(DAY, date);
    }

    /**
     * Today.
     */
    public static String getCurrtTime() {
        return format(DAY, new Date());
    }

    /**
     * This year ("yyyy") when isYear, else this month ("MM").
     */
    public static String getCurDate(boolean isYear) {
        return format(isYear ? "yyyy" : "MM", new Date());
    }

    /**
     * Days from the start date to the end date, negative when the end comes first; 0 if either
     * is not a date.
     */
    public static long getDayFromStimeToEtime(String stime, String etime) {
        Date start = parseDate(DAY, stime);
        Date end = parseDate(DAY, etime);
        if (start == null || end == null) {
            return 0;
        }
        return Math.round((end.getTime() - start.getTime()) / (double) DAY_MILLIS);
    }

    /**
     * The date days before the given one, or "" if it is not a date.
     */
    public static String getBeforeDay(String date, int days) {
        Date day = parseDate(DAY, date);
        if (day == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format(DAY, calendar.getTime());
    }

    /**
     * Whether the date is after today.
     */
    public static boolean isBigCurrentTime(String date) {
        Date day = parseDate(DAY, date);
        Date today = parseDate(DAY, getCurrtTime());
        return day != null && day.after(today);
    }

    public static String SecondToDate(long seconds) {
        return format(DAY, new Date(seconds * 1000));
    }

    public static String getyyy_MM_dd_HH_mm_ss(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(seconds * 1000));
    }

    /**
     * "MM-dd" of a "yyyy-MM-dd" date, or the text as it is if it is not one.
     */
    public static String getMonthAndDay(String date) {
        Date day = parseDate(DAY, date);
        return day == null ? date : format("MM-dd", day);
    }

    /**
     * A duration in seconds as "HH:mm:ss".
     */
    public static String getTime(long seconds) {
        return getHH_mm_ss(seconds);
    }

    /**
     * A duration in seconds as "HH:mm:ss".
     */
    public static String getHH_mm_ss(long seconds) {
        long s = Math.max(seconds, 0);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
