/*
 * Kinds of shift segment. The type code is what a generated row keeps in outworktype and what a
 * preset shift period keeps in periodtype.
 */
package kd.wtc.wtbd.common.shift;

/**
 * describe: 班次时段类型，type为班次分录outworktype及班次时段periodtype的取值
 */
public enum ShiftTypeEnum {

    /**
     * 上班时段（无分录时表示班次表头）
     */
    INTERVAL("0"),
    /**
     * 休息时段
     */
    REST("1"),
    /**
     * 核心时段
     */
    WORK("2"),
    /**
     * 班中加班时段
     */
    OUTWORK("3"),
    /**
     * 班次分录行，类型取自outworktype
     */
    SHIFT("4");

    private final String type;

    ShiftTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static ShiftTypeEnum from(String type) {
        for (ShiftTypeEnum value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return null;
    }
}
