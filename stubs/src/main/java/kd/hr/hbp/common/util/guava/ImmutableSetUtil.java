// Stand-in for the HR layer's immutable set builder.
package kd.hr.hbp.common.util.guava;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ImmutableSetUtil {

    @SafeVarargs
    public static <E> Set<E> of(E e1, E e2, E e3, E e4, E e5, E e6, E... others) {
        Set<E> set = new HashSet<>(Arrays.asList(e1, e2, e3, e4, e5, e6));
        set.addAll(Arrays.asList(others));
        // Order is unspecified here, while Guava's ImmutableSet keeps insertion order.
        return Set.copyOf(set);
    }
}
