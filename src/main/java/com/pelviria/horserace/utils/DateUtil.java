package com.pelviria.horserace.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Race times arrive as "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class DateUtil {

    /**
     * Gives null for text in another format.
     */
    public static Date stringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /**
     * Milliseconds from now until the date, negative once it has passed.
     */
    public static long timeFromNow(Date date) {
        return date.getTime() - System.currentTimeMillis();
    }

    /**
     * Whole minutes from now until the date.
     */
    public static int minutesFromNow(Date date) {
        return (int) (timeFromNow(date) / CommonValues.MINUTE);
    }
}
