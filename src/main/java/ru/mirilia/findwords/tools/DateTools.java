/*
 * Static helpers that convert between dates, database text, byte sizes and durations.
 */
package ru.mirilia.findwords.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTools {
    private static DateFormat dfISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
    private static DateFormat forSQL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static Date iso8601ToDate(String str) throws ParseException {
        return dfISO8601.parse(str);
    }

    public static String dateToSQL(Date date) {
        return forSQL.format(date);
    }

    public static String humanReadableByteCount(long sz) {
        // Below one kilobyte the result is "-"; otherwise it is megabytes with one decimal in the
        // default locale, e.g. 1572864 bytes gives "1.5".
        if (sz < 1024) return "-";
        Float preciseMb = Float.valueOf(sz) / (1024 * 1024);
        return String.format("%.1f", preciseMb);
    }

    public static String intToTime(int millis) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // UTC keeps any zone offset out of the result, so 3725000 ms formats as 01:02:05; HH wraps
        // after 24 hours.
        sdf.setTimeZone(tz);

        return sdf.format(new Date(millis));
    }
}
