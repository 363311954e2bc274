/*
 * Formats and parses timestamps for display. Fixed-pattern formatters are shared statics using the
 * device's default locale, while formatWithPattern builds a fresh formatter per call.
 * parseDateTime extracts a dash-separated date-time from text into a Calendar, and
 * formatRelativeTime builds on it to render a time as clock time, yesterday, the day before, month
 * and day, or full date, by comparing against local midnights.
 */
package com.pelralia.coldchain.hiron.util;

import android.content.Context;

import com.pelralia.coldchain.hiron.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateUtils {

    /**
     * Shared by all callers; each formats in the default locale and time zone as they stand when
     * the class loads.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy.MM.dd HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat(
            "yyyy.MM.dd HH:mm", Locale.getDefault());

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy.MM.dd", Locale.getDefault());

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm", Locale.getDefault());

    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(
            "MM.dd", Locale.getDefault());

    public static final SimpleDateFormat yearMonthFormat = new SimpleDateFormat(
            "yyyy.MM", Locale.getDefault());

    /**
     * Builds a new formatter per call, so the pattern may vary; an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String formatWithPattern(long timestamp, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        return dateTimeFormat.format(new Date(timestamp));
    }

    public static Date getDateDaysAgo(int daysAgo) {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so a day of year below 1 rolls into the previous year:
        // day 3 minus 5 gives day -2, three days before the first day of the year. Time of day is
        // kept.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - daysAgo);
        return c.getTime();
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;

        // Any parse failure, including null, blank or text like 12a, leaves the default in place.
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
        }

        return result;
    }

    public static int toIntSafe(Object obj) {
        return obj == null ? 0 : parseIntOrDefault(obj.toString(), 0);
    }

    /**
     * Matches yyyy-MM-dd, then one or more whitespace characters, then HH:mm:ss, anywhere in the
     * string.
     */
    private static final Pattern dateTimePattern = Pattern.compile(
            "([0-9]{4})-([0-9]{2})-([0-9]{2})[\\s]+([0-9]{2}):([0-9]{2}):([0-9]{2})");

    public static Calendar parseDateTime(String timeString) {
        Matcher m = dateTimePattern.matcher(timeString);

        Calendar result = Calendar.getInstance();

        // No match returns null instead of the current time held in result.
        if (!m.find()) {
            return null;
        }

        int year = m.group(1) == null ? 0 : toIntSafe(m.group(1));
        // Calendar months start at 0, so text month 03 becomes 2.
        int month = m.group(2) == null ? 0 : (toIntSafe(m.group(2)) - 1);
        int day = m.group(3) == null ? 0 : toIntSafe(m.group(3));
        int hour = m.group(4) == null ? 0 : toIntSafe(m.group(4));
        int minute = m.group(5) == null ? 0 : toIntSafe(m.group(5));
        int second = m.group(6) == null ? 0 : toIntSafe(m.group(6));

        result.set(year, month, day, hour, minute, second);

        return result;
    }

    /**
     * Pads one-digit values: 5 gives 05, 12 stays 12.
     */
    public static String twoDigits(int value) {
        return (value < 10 ? "0" : "") + value;
    }

    public static String formatRelativeTime(Context context, String time) {
        if (time == null) {
            return "";
        }

        Calendar t = parseDateTime(time);

        // Text without the expected date-time pattern is returned unchanged.
        if (t == null) {
            return time;
        }

        Calendar now = Calendar.getInstance();

        long tMillis = t.getTimeInMillis();
        long nowMillis = now.getTimeInMillis();
        // Measured before now is moved to midnight below, so the difference uses the real current
        // time.
        long diffMillis = nowMillis - tMillis;

        long second = 1000;
        long minute = second * 60;
        long hour = minute * 60;
        long day = hour * 24;
        long month = day * 30;

        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH);
        int d = now.get(Calendar.DAY_OF_MONTH);

        // Resets now to today's midnight; the later calls pass d - 1 and d - 2, which leniency
        // rolls back across month starts, so day 1 minus 1 becomes the previous month's last day.
        now.set(y, m, d, 0, 0, 0);

        // Anything from today's midnight on, including future times, shows as HH:mm.
        if (tMillis >= now.getTimeInMillis()) {
            return String.format("%s:%s", twoDigits(t.get(Calendar.HOUR_OF_DAY)),
                    twoDigits(t.get(Calendar.MINUTE)));
        } else {
            now.set(y, m, d - 1, 0, 0, 0);

            if (tMillis >= now.getTimeInMillis()) {
                return context.getResources().getString(R.string.yesterday);
            } else {
                now.set(y, m, d - 2, 0, 0, 0);

                if (tMillis >= now.getTimeInMillis()) {
                    return context.getResources().getString(R.string.before_yesterday);
                } else {
                    // 12 * month is 360 days of 30 days each, 31,104,000,000 ms; within that the
                    // result shows month and day, beyond it the year too.
                    if (diffMillis < 12 * month) {
                        return String.format(context.getResources().getString(R.string.date_format_2),
                                twoDigits(t.get(Calendar.MONTH) + 1),
                                twoDigits(t.get(Calendar.DAY_OF_MONTH)));
                    } else {
                        return String.format(context.getResources().getString(R.string.date_format_3),
                                String.valueOf(t.get(Calendar.YEAR)),
                                twoDigits(t.get(Calendar.MONTH) + 1),
                                twoDigits(t.get(Calendar.DAY_OF_MONTH)));
                    }
                }
            }
        }
    }

}
