/*
 * Messages of the shift logic, each loaded through ResManager.
 */
package kd.wtc.wtbd.common.shift;

import kd.bos.dataentity.resource.ResManager;

/**
 * describe: 班次多语言提示
 */
public final class ShiftCommonKDStringHelper {

    /**
     * Resource project under which the message keys ShiftCommonKDStringHelper_0 to _10 are looked
     * up.
     */
    private static final String PROJECT = "wtc-wtbd-common";

    /**
     * Only static message getters, so no instances.
     */
    private ShiftCommonKDStringHelper() {
    }

    /**
     * Used when an off shift is imported without the rest-day punch field filled.
     */
    public static String offShiftMustImportOffNonPlanField() {
        return ResManager.loadKDString("休息班次必须导入“休息日是否打卡”。", "ShiftCommonKDStringHelper_0", PROJECT);
    }

    public static String shiftCutPointNotInShiftTime() {
        return ResManager.loadKDString("切割点需在班次开始与结束时间之间，请调整。", "ShiftCommonKDStringHelper_1", PROJECT);
    }

    public static String workTimeStartNotLateThanWorkTimeEnd() {
        return ResManager.loadKDString("核心开始时点需早于核心结束时点，请调整。", "ShiftCommonKDStringHelper_2", PROJECT);
    }

    /**
     * Tells the user to run "生成班次" again when the generated rows no longer match the shift time.
     */
    public static String genShiftTimeNotMatchShiftTime() {
        return ResManager.loadKDString("班次明细与班次时间不一致，请点击“生成班次”后操作。", "ShiftCommonKDStringHelper_3", PROJECT);
    }

    public static String effectDateFormatError() {
        return ResManager.loadKDString("生效日期格式错误。", "ShiftCommonKDStringHelper_4", PROJECT);
    }

    public static String cardRuleEffectDateMustLessThanShift() {
        return ResManager.loadKDString("打卡规则的首次生效日期不能晚于班次生效日期。", "ShiftCommonKDStringHelper_5", PROJECT);
    }

    public static String cardRuleNotMatchShiftOffTime() {
        return ResManager.loadKDString("打卡规则与班次的休息日打卡设置不一致。", "ShiftCommonKDStringHelper_6", PROJECT);
    }

    /**
     * size is passed as an extra argument and fills the %s placeholder, so 3 gives
     * "休息时段不能超过3段，请核对。". The next two methods fill their limit the same way.
     */
    public static String restSegmentCanNotMoreThan(int size) {
        return ResManager.loadKDString("休息时段不能超过%s段，请核对。", "ShiftCommonKDStringHelper_7", PROJECT, size);
    }

    public static String shiftSegmentMustLessThan(int size) {
        return ResManager.loadKDString("上班时段不能超过%s段，请核对。", "ShiftCommonKDStringHelper_8", PROJECT, size);
    }

    public static String workSegmentCanNotMoreThan(int size) {
        return ResManager.loadKDString("核心时段不能超过%s段，请核对。", "ShiftCommonKDStringHelper_9", PROJECT, size);
    }

    /**
     * Covers both bounds: the value must be above 0 and at most 24.
     */
    public static String allDayTimeRangeError() {
        return ResManager.loadKDString("全天工时需大于0且不超过24小时。", "ShiftCommonKDStringHelper_10", PROJECT);
    }
}
