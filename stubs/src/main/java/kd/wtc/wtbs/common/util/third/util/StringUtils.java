// Stand-in for the time-attendance string helper.
package kd.wtc.wtbs.common.util.third.util;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        return Objects.equals(a == null ? null : a.toString(), b == null ? null : b.toString());
    }

    public static boolean equalsAny(CharSequence text, CharSequence... candidates) {
        return Arrays.stream(candidates).anyMatch(c -> equals(text, c));
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotBlank(CharSequence text) {
        return text != null && !text.toString().trim().isEmpty();
    }

    public static String join(Iterable<?> items, String separator) {
        return StreamSupport.stream(items.spliterator(), false).map(String::valueOf).collect(Collectors.joining(separator));
    }
}
