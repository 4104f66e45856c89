// Stand-in for the platform host's query filter, evaluated against in-memory records.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{true, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{false, filter});
        return this;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public boolean match(DynamicObject row) {
        List<Object> actual = values(row, property);
        boolean result = actual.isEmpty() ? cp.startsWith("not") || cp.equals("!=") || cp.equals("<>") : actual.stream().anyMatch(this::test);
        for (Object[] nest : nests) {
            result = (Boolean) nest[0] ? result && ((QFilter) nest[1]).match(row) : result || ((QFilter) nest[1]).match(row);
        }
        return result;
    }

    private boolean test(Object actual) {
        switch (cp) {
            case "=":
                return compare(actual, value) == 0;
            case "!=":
            case "<>":
                return compare(actual, value) != 0;
            case ">":
                return value != null && actual != null && compare(actual, value) > 0;
            case "<":
                return value != null && actual != null && compare(actual, value) < 0;
            case ">=":
                return value != null && actual != null && compare(actual, value) >= 0;
            case "<=":
                return value != null && actual != null && compare(actual, value) <= 0;
            case "in":
                return asList(value).stream().anyMatch(v -> compare(actual, v) == 0);
            case "not in":
                return asList(value).stream().noneMatch(v -> compare(actual, v) == 0);
            // Operators that the platform's QFilter accepts, such as like and is null, throw an
            // IllegalArgumentException here.
            default:
                throw new IllegalArgumentException("unsupported compare: " + cp);
        }
    }

    private static List<?> asList(Object value) {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Collections.singletonList(value);
    }

    /** The values a property path reaches on a record, through entries and referenced records. */
    public static List<Object> values(Object target, String path) {
        List<Object> result = new ArrayList<>();
        if (target instanceof Collection) {
            ((Collection<?>) target).forEach(row -> result.addAll(values(row, path)));
            return result;
        }
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        if (!(target instanceof DynamicObject)) {
            if ("id".equals(head) && dot < 0) {
                result.add(target);
            }
            return result;
        }
        Object next = ((DynamicObject) target).get(head);
        if (dot < 0) {
            result.add(next);
        } else if (next != null) {
            result.addAll(values(next, path.substring(dot + 1)));
        }
        return result;
    }

    /** Compares a stored value with a filter value, converting the stored one to the filter value's kind. */
    public static int compare(Object actual, Object expected) {
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        if (expected instanceof DynamicObject) {
            expected = ((DynamicObject) expected).getPkValue();
        }
        if (expected instanceof Boolean || actual instanceof Boolean) {
            return Boolean.compare(DynamicObject.toBoolean(actual), DynamicObject.toBoolean(expected));
        }
        if (expected == null || actual == null) {
            return expected == actual ? 0 : (actual == null ? -1 : 1);
        }
        if (expected instanceof Number || actual instanceof Number) {
            try {
                return new BigDecimal(DynamicObject.toNumber(actual).toString())
                        .compareTo(new BigDecimal(DynamicObject.toNumber(expected).toString()));
            } catch (NumberFormatException e) {
                return actual.toString().compareTo(expected.toString());
            }
        }
        if (expected instanceof Date && actual instanceof Date) {
            return ((Date) actual).compareTo((Date) expected);
        }
        return actual.toString().compareTo(expected.toString());
    }
}
