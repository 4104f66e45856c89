// Stand-in for the time-attendance boolean helper.
package kd.wtc.wtbs.common.util.third.util;

public class BooleanUtils {

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    public static boolean isFalse(Boolean value) {
        return Boolean.FALSE.equals(value);
    }
}
