// Stand-in for the time-attendance string helper.
package kd.wtc.wtbs.common.util;

import java.util.Objects;

public class WTCStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
