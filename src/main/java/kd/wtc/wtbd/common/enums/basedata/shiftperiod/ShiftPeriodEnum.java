/*
 * Preset shift periods that the shift form refers to by name.
 */
package kd.wtc.wtbd.common.enums.basedata.shiftperiod;

import kd.wtc.wtbs.common.predata.wtbd.PreDataShiftPeriod;

/**
 * describe: 预置班次时段
 */
public enum ShiftPeriodEnum {

    /**
     * 班中加班时段
     */
    IN_SHIFT_OVERTIME_PERIOD(PreDataShiftPeriod.PD_1020_03_01_S);

    private final long id;

    ShiftPeriodEnum(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
