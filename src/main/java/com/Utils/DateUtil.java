package com.Utils;

public class DateUtil {

    /**
     * The year and month that lie the given number of months after year/month, as "yyyy-MM":
     * (2013, 1, 14) gives "2014-03".
     */
    public static String getNewYearMonth(int year, int month, int months) {
        int total = year * 12 + (month - 1) + months;
        return String.format("%04d-%02d", total / 12, total % 12 + 1);
    }
}
