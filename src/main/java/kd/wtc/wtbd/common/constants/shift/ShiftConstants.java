/*
 * Constants of the shift form: the colours a shift may take, the hours of a day, and the fields that
 * are not mandatory for a shift without a time sequence.
 */
package kd.wtc.wtbd.common.constants.shift;

import java.math.BigDecimal;
import java.util.List;

/**
 * describe: 班次常量
 */
public final class ShiftConstants {

    /**
     * 班次可选颜色
     */
    public static final List<String> COLORS = List.of("#276FF5", "#1BA854", "#FF991C", "#FB2323", "#A86EE7", "#40A9FF",
            "#12C2C2", "#F857A6");

    /**
     * 一天的小时数
     */
    public static final BigDecimal HOUROFDAY = BigDecimal.valueOf(24);

    /**
     * 非时间序列班次时非必填的字段
     */
    public static final String[] MUST_INPUT_FIELD_SPECIAL = {"referencestartday", "shiftstart", "referenceendday",
            "shiftend", "entryentity"};

    private ShiftConstants() {
    }
}
