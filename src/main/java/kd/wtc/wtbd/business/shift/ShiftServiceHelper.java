/*
 * Queries of shifts and of the preset shift periods of each kind.
 */
package kd.wtc.wtbd.business.shift;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;

/**
 * describe: 班次及班次时段查询
 */
public final class ShiftServiceHelper {

    /**
     * Holds only static queries, so no instances.
     */
    private ShiftServiceHelper() {
    }

    /**
     * 某类型的预置班次时段id，按序号排列；返回新列表，调用方可消费
     *
     * @param type 时段类型
     * @return 班次时段id
     */
    public static List<Long> getWorkShiftPeriod(ShiftTypeEnum type) {
        // The filter compares periodtype with the type code, e.g. "1" for REST.
        DynamicObject[] periods = new HRBaseServiceHelper("wtbd_shiftperiod").query("id",
                new QFilter[]{new QFilter("periodtype", "=", type.getType())}, "index asc");
        return Arrays.stream(periods).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }

    /**
     * Loads the id and entryentity of each shift whose id is in the list; no order is given.
     */
    public static DynamicObject[] queryShiftByIdIn(List<Long> ids) {
        return new HRBaseServiceHelper("wtbd_shift").query("id,entryentity",
                new QFilter[]{new QFilter("id", "in", ids)});
    }
}
