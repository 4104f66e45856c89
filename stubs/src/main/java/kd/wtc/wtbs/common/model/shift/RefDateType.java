// Stand-in for the time-attendance reference day of a time: today, or the next day (a day later in seconds).
package kd.wtc.wtbs.common.model.shift;

public enum RefDateType {
    TODAY("0", 0), NEXTDAY("1", 86400);

    public final String code;
    private final int offset;

    RefDateType(String code, int offset) {
        this.code = code;
        this.offset = offset;
    }

    public static RefDateType from(String code) {
        for (RefDateType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }

    public int getAdjustSecond(int second) {
        return second + offset;
    }
}
