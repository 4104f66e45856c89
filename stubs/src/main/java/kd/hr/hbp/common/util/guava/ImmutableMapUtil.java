// Stand-in for the HR layer's immutable map builder.
package kd.hr.hbp.common.util.guava;

import java.util.Map;

public class ImmutableMapUtil {

    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2) {
        return Map.of(k1, v1, k2, v2);
    }
}
