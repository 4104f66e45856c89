// Stand-in for the time-attendance safe array index.
package kd.wtc.wtbs.common.util;

import java.util.Optional;

public class WTCCollectionIndexUtil {

    public static <T> Optional<T> getEleFromArr(T[] array, int index) {
        return array == null || index < 0 || index >= array.length ? Optional.empty() : Optional.ofNullable(array[index]);
    }
}
