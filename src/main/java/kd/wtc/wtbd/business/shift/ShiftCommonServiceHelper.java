/*
 * Shift logic behind the edit form: validating the header and rests, splitting the shift into work,
 * rest and overtime segments, punch flags and labels, clock-rule checks and the fixes an imported
 * shift needs before it is saved.
 */
package kd.wtc.wtbd.business.shift;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.constants.shift.ShiftConstants;
import kd.wtc.wtbd.common.shift.Punch;
import kd.wtc.wtbd.common.shift.ShiftEntry;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * describe: 班次校验、拆分、打卡点与导入处理
 */
public final class ShiftCommonServiceHelper {

    /**
     * Resource project under which every message key ShiftCommonServiceHelper_0 to _5 is looked
     * up.
     */
    private static final String PROJECT = "wtc-wtbd-business";

    private ShiftCommonServiceHelper() {
    }

    /**
     * Shared by validateShift, dealWorkDoOperation and importBeforeSaveInit whenever the shift has
     * no complete time.
     */
    private static String noShiftTime() {
        return ResManager.loadKDString("请先补充班次时间。", "ShiftCommonServiceHelper_0", PROJECT);
    }

    /**
     * 校验班次时间完整且结束晚于开始，休息时段在班次内且互不重叠
     */
    public static Tuple<Boolean, String> validateShift(DynamicObject dataEntity) {
        // The row is null, so the INTERVAL case reads the start and end fields from the shift
        // header itself.
        ShiftEntry shift = new ShiftEntry(dataEntity, null, ShiftTypeEnum.INTERVAL);
        // This runs first because an empty entry reports 0 for both reference seconds.
        // checkTimeDuration would then be true and show the wrong message.
        if (shift.isEmpty()) {
            return Tuple.of(false, noShiftTime());
        }
        // True when the end is not after the start, e.g. TODAY 09:00 (32400) to TODAY 08:00
        // (28800).
        if (shift.checkTimeDuration()) {
            return Tuple.of(false, ResManager.loadKDString("班次最晚下班时点应晚于最早上班时点。", "ShiftCommonServiceHelper_1", PROJECT));
        }
        List<ShiftEntry> rests = getRests(dataEntity);
        for (ShiftEntry rest : rests) {
            // Both tests are strict, so a rest that merely touches the shift start or end also
            // fails. With a shift of 09:00–18:00, a rest of 12:00–18:00 is rejected because its
            // end is >= the shift end.
            if (rest.getRefShiftStart() <= shift.getRefShiftStart() || rest.getRefShiftEnd() >= shift.getRefShiftEnd()) {
                return Tuple.of(false, ResManager.loadKDString("休息时段需在班次时间内，请调整。", "ShiftCommonServiceHelper_2", PROJECT));
            }
        }
        // The overlap test inside hasRepeat is strict, so back-to-back rests such as 12:00–13:00
        // and 13:00–14:00 pass.
        if (ShiftEntry.hasRepeat(rests)) {
            return Tuple.of(false, ResManager.loadKDString("休息时段不允许存在交集，请调整。", "ShiftCommonServiceHelper_3", PROJECT));
        }
        // Success carries an empty message.
        return Tuple.of(true, "");
    }

    /**
     * Each restentry row refers to its rest through resttimeid. A null reference leaves the entry
     * empty, and empty entries are dropped. Sorting by start lets generatorShiftEntry sweep the
     * rests left to right.
     */
    private static List<ShiftEntry> getRests(DynamicObject dataEntity) {
        return dataEntity.getDynamicObjectCollection("restentry").stream()
                .map(dy -> new ShiftEntry(dataEntity, dy.getDynamicObject("resttimeid"), ShiftTypeEnum.REST))
                .filter(rest -> !rest.isEmpty())
                .sorted(Comparator.comparingInt(ShiftEntry::getRefShiftStart))
                .collect(Collectors.toList());
    }

    /**
     * 按休息时段将班次拆分为上班、休息、上班……；开启班中加班时，加班开始至班次结束为加班时段
     */
    public static LinkedList<ShiftEntry> generatorShiftEntry(DynamicObject dataEntity) {
        ShiftEntry shift = new ShiftEntry(dataEntity, null, ShiftTypeEnum.INTERVAL);
        int end = shift.getRefShiftEnd();
        // workEnd is where regular work stops. It equals the shift end unless in-shift overtime is
        // on.
        int workEnd = end;
        RefDateType otDay = RefDateType.from(dataEntity.getString("refinotstartday"));
        int otStart = dataEntity.getInt("inotstart");
        // Overtime needs the flag, a parseable reference day and a non-negative start; otherwise
        // the whole shift is treated as work.
        boolean inOt = dataEntity.getBoolean("isinot") && otDay != null && otStart >= 0;
        if (inOt) {
            // Overtime that starts after the shift end is clamped to the end, so no OUTWORK
            // segment is made.
            workEnd = Math.min(end, otDay.getAdjustSecond(otStart));
        }
        LinkedList<ShiftEntry> sortShift = new LinkedList<>();
        // cursor is the end of the last segment added so far.
        int cursor = shift.getRefShiftStart();
        for (ShiftEntry rest : getRests(dataEntity)) {
            // Because the rests are sorted, every rest after this one also starts at or after
            // workEnd, so those rests are dropped.
            if (rest.getRefShiftStart() >= workEnd) {
                break;
            }
            // The work before a rest is added only when there is a gap, so a rest starting at the
            // cursor makes no zero-length segment.
            if (rest.getRefShiftStart() > cursor) {
                sortShift.add(ShiftEntry.of(cursor, rest.getRefShiftStart(), ShiftTypeEnum.INTERVAL));
            }
            // A rest that runs past the overtime start is cut at workEnd. Example: a shift of
            // 09:00–18:00 with a rest of 12:00–13:00 and overtime from 17:00 gives work 09–12,
            // rest 12–13, work 13–17 and OUTWORK 17–18.
            sortShift.add(ShiftEntry.of(rest.getRefShiftStart(), Math.min(rest.getRefShiftEnd(), workEnd), ShiftTypeEnum.REST));
            cursor = Math.min(rest.getRefShiftEnd(), workEnd);
        }
        // Adds the work after the last rest, or the whole working time when there are no rests.
        if (cursor < workEnd) {
            sortShift.add(ShiftEntry.of(cursor, workEnd, ShiftTypeEnum.INTERVAL));
        }
        if (inOt && workEnd < end) {
            sortShift.add(ShiftEntry.of(workEnd, end, ShiftTypeEnum.OUTWORK));
        }
        // Flags are set only once the list is complete, because fillCheckFlag needs the whole list
        // to find the first and last working segments.
        for (int i = 0; i < sortShift.size(); i++) {
            sortShift.get(i).setIndex(i);
            fillCheckFlag(i, sortShift, sortShift.get(i));
        }
        return sortShift;
    }

    /**
     * 设置上班时段数
     */
    public static void initShiftTable(LinkedList<ShiftEntry> sortShift, DynamicObject dataEntity) {
        // Every segment that is not a rest counts, OUTWORK included, so the example above gives 3.
        dataEntity.set("workingsections", (int) sortShift.stream()
                .filter(shift -> shift.getTypeEnum() != ShiftTypeEnum.REST).count());
    }

    /**
     * 新增核心时段前的检查，可新增时返回donothing
     */
    public static String dealWorkDoOperation(ShiftEntry shift, List<ShiftEntry> workList) {
        // Callers compare the result with the "donothing" sentinel; any other value is a message
        // to show.
        if (shift.isEmpty()) {
            return noShiftTime();
        }
        // A single incomplete existing core period blocks adding another one.
        if (workList.stream().anyMatch(ShiftEntry::isEmpty)) {
            return ResManager.loadKDString("请先补充已有核心时段的时间。", "ShiftCommonServiceHelper_4", PROJECT);
        }
        return "donothing";
    }

    /**
     * 打卡配对，按序号排列
     */
    public static List<Punch> getPunchList() {
        // A null filter loads every pair. The index order sets which group gets which pair in
        // buildPunchLabel.
        DynamicObject[] pairs = new HRBaseServiceHelper("wtbd_punchcardpair").query("id,entryentity", null, "index asc");
        List<Punch> punches = new ArrayList<>(pairs.length);
        for (DynamicObject pair : pairs) {
            DynamicObjectCollection points = pair.getDynamicObjectCollection("entryentity");
            Punch punch = new Punch();
            punch.setId(pair.getLong("id"));
            // The first point row gives the punch-in name and the second the punch-out name. A
            // missing row gives an empty name, and rows after the second are ignored.
            punch.setInName(points.isEmpty() ? "" : points.get(0).getString("punch"));
            punch.setOutName(points.size() < 2 ? "" : points.get(1).getString("punch"));
            punches.add(punch);
        }
        return punches;
    }

    /**
     * 上班打卡到下一个下班打卡之间的上班时段为一组，每组依次使用一个打卡配对；组数多于配对数时返回error
     */
    public static String buildPunchLabel(List<ShiftEntry> sortShift, List<Punch> punches) {
        // One label per group. punch is non-null while a group is open.
        List<String> labels = new ArrayList<>();
        Punch punch = null;
        int groupStart = 0;
        for (ShiftEntry shift : sortShift) {
            // Rests never open or close a group and get no pair id.
            if (shift.getTypeEnum() == ShiftTypeEnum.REST) {
                continue;
            }
            // A punch-in segment opens a group only while none is open; a punch-in inside an open
            // group is ignored.
            if (shift.isWorkCard() && punch == null) {
                // When there are more groups than pairs the result is the "error" sentinel.
                // Segments handled before that keep the pair ids already set.
                if (labels.size() >= punches.size()) {
                    return "error";
                }
                punch = punches.get(labels.size());
                groupStart = shift.getRefShiftStart();
                // This placeholder is replaced when the group closes. A group never closed stays
                // empty and shows as an empty part of the joined string.
                labels.add("");
            }
            if (punch != null) {
                shift.setPunchCardPairId(punch.getId());
                // The closing segment can be the opening one. Example: work 09:00–12:00 with
                // punch-in, a rest, then work 13:00–18:00 with punch-out gives one label, "inName
                // 09:00 - outName 18:00".
                if (shift.isOffWorkCard()) {
                    labels.set(labels.size() - 1, punch.getInName() + " " + WTCDateUtils.secondToTime(groupStart, "HH:mm") + " - "
                            + punch.getOutName() + " " + WTCDateUtils.secondToTime(shift.getRefShiftEnd(), "HH:mm"));
                    punch = null;
                }
            }
        }
        // Labels are joined with a full-width semicolon.
        return String.join("；", labels);
    }

    /**
     * 第一个上班时段上班打卡、最后一个下班打卡且不可改；其余上班时段相邻一侧可勾选；只有最后一行班次时段可编辑
     */
    public static void fillCheckFlag(int index, List<ShiftEntry> sortShift, ShiftEntry shift) {
        // works holds the INTERVAL and OUTWORK segments in list order.
        List<ShiftEntry> works = sortShift.stream().filter(s -> s.getTypeEnum() != ShiftTypeEnum.REST)
                .collect(Collectors.toList());
        boolean isWork = shift.getTypeEnum() != ShiftTypeEnum.REST;
        // Identity comparison. works.get runs only for a working segment, so works holds at least
        // that segment.
        boolean first = isWork && works.get(0) == shift;
        boolean last = isWork && works.get(works.size() - 1) == shift;
        shift.setStartCheck(isWork && !first);
        shift.setEndCheck(isWork && !last);
        // The first working segment is forced to punch in. Later ones keep their own value because
        // startCheck is true for them, and rests get false. startCheck must be set before this
        // line reads it. Entries made by ShiftEntry.of start with false, so after generation only
        // the first punches in and only the last punches out.
        shift.setWorkCard(first || shift.isStartCheck() && shift.isWorkCard());
        shift.setOffWorkCard(last || shift.isEndCheck() && shift.isOffWorkCard());
        // True only for the last row of the whole list, even when that row is a rest.
        shift.setLockShiftPeriod(index == sortShift.size() - 1);
    }

    /**
     * 打卡规则在班次生效日期前已失效时不通过
     */
    public static Tuple<Boolean, String> clockRuleValidate(ShiftEntry shift, DynamicObject dataEntity) {
        DynamicObject clockRule = dataEntity.getDynamicObject("clockrule");
        Date bsed = dataEntity.getDate("bsed");
        // Fails only when the rule, bsed and the rule's bsled are all present and bsled is
        // strictly before bsed; equal dates pass.
        if (clockRule != null && bsed != null && clockRule.getDate("bsled") != null && clockRule.getDate("bsled").before(bsed)) {
            return Tuple.of(false, ResManager.loadKDString("打卡规则在班次生效日期前已失效，请重新选择。", "ShiftCommonServiceHelper_5", PROJECT));
        }
        return Tuple.of(true, "");
    }

    /**
     * 导入班次：休息前后的打卡标识保持一致，并按上班打卡数设置打卡次数
     */
    public static void doFixPunchCard(DynamicObject dataEntity) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection("entryentity");
        // The first and last rows are skipped because a rest needs a row on each side, and i <
        // size - 1 keeps i + 1 in range.
        for (int i = 1; i < rows.size() - 1; i++) {
            if (ShiftTypeEnum.REST.getType().equals(rows.get(i).getString("outworktype"))) {
                // The row after a rest punches in exactly when the row before it punched out.
                rows.get(i + 1).set("isworktimestart", rows.get(i - 1).getBoolean("isworktimeend"));
            }
        }
        // Each punch-in pairs with one punch-out, so two punch-in rows give cardsnum 4.
        dataEntity.set("cardsnum", (int) rows.stream().filter(row -> row.getBoolean("isworktimestart")).count() * 2);
    }

    /**
     * 导入的时间序列班次没有切割点时取班次中点；没有班次时间时不通过
     */
    public static Tuple<Boolean, String> importBeforeSaveInit(DynamicObject dataEntity) {
        // An off shift whose offnonplan is "1" skips the time checks.
        if ("1".equals(dataEntity.getString("isoff")) && "1".equals(dataEntity.getString("offnonplan"))) {
            return Tuple.of(true, "");
        }
        ShiftEntry shift = new ShiftEntry(dataEntity, null, ShiftTypeEnum.INTERVAL);
        if (shift.isEmpty()) {
            return Tuple.of(false, noShiftTime());
        }
        // The midpoint is filled only when refmiddlepoint does not parse.
        if (RefDateType.from(dataEntity.getString("refmiddlepoint")) == null) {
            // Integer average of the reference seconds. 09:00 (32400) to 18:00 (64800) gives
            // 48600, which is 13:30 TODAY. Only the start of this entry is used, to split that
            // second into a day and a second of the day.
            ShiftEntry middle = ShiftEntry.of((shift.getRefShiftStart() + shift.getRefShiftEnd()) / 2, shift.getRefShiftEnd(),
                    ShiftTypeEnum.INTERVAL);
            dataEntity.set("refmiddlepoint", middle.getReferenceStartDay().code);
            dataEntity.set("middlepoint", middle.getShiftStart());
        }
        return Tuple.of(true, "");
    }

    /**
     * 全天工时为空时取非休息时段时长之和，不超过24小时
     */
    public static void setAllDayHour(DynamicObject dataEntity) {
        // Any non-zero value entered is kept as it is.
        if (dataEntity.getBigDecimal("alldayhour").compareTo(BigDecimal.ZERO) != 0) {
            return;
        }
        // Non-rest rows are read as SHIFT entries and their durations in seconds are added up.
        int seconds = dataEntity.getDynamicObjectCollection("entryentity").stream()
                .filter(row -> !ShiftTypeEnum.REST.getType().equals(row.getString("outworktype")))
                .mapToInt(row -> new ShiftEntry(dataEntity, row, ShiftTypeEnum.SHIFT).getTime()).sum();
        // Rounds up at two decimals: 8 hours and 1 second (28801 s) becomes 8.01. The result is
        // capped at 24.
        BigDecimal hours = BigDecimal.valueOf(seconds).divide(BigDecimal.valueOf(3600), 2, RoundingMode.UP);
        dataEntity.set("alldayhour", hours.min(ShiftConstants.HOUROFDAY));
    }
}
