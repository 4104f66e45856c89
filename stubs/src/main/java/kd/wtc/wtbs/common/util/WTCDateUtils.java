// Stand-in for the time-attendance date helper.
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WTCDateUtils {

    /** Seconds as "8h0m" for the pattern "hhmm", otherwise as a clock time "HH:mm". */
    public static String secondToTime(int seconds, String pattern) {
        if ("hhmm".equals(pattern)) {
            return seconds / 3600 + "h" + seconds % 3600 / 60 + "m";
        }
        return String.format("%02d:%02d", seconds / 3600 % 24, seconds % 3600 / 60);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        if (text == null) {
            throw new ParseException("no date", 0);
        }
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static Date str2Date(String text, String pattern) {
        try {
            return parseDate(text, pattern == null ? "yyyy-MM-dd" : pattern);
        } catch (ParseException e) {
            return null;
        }
    }
}
