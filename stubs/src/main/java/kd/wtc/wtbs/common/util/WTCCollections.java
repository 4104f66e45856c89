// Stand-in for the time-attendance collection helper.
package kd.wtc.wtbs.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WTCCollections {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static <T> List<T> subList(List<T> list, int from, int to) {
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(to, list.size())));
    }
}
