/*
 * One time segment of a shift, read from the header, a rest period, a core-period row or a generated
 * row. Times are seconds of their reference day; the Ref values add a day for a next-day time. It
 * goes through JSON in the page cache and comes back whole.
 */
package kd.wtc.wtbd.common.shift;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.wtc.wtbs.common.model.shift.RefDateType;

/**
 * describe: 班次的一个时段：参照开始日与开始秒、参照结束日与结束秒（当日秒数，-1为未填），类型，班次时段，行号与打卡标识
 */
public class ShiftEntry {

    /**
     * Null when the stored code does not parse through RefDateType.from.
     */
    private RefDateType referenceStartDay;

    /**
     * -1 marks an unset time, which isEmpty treats as empty.
     */
    private int shiftStart = -1;

    private RefDateType referenceEndDay;

    private int shiftEnd = -1;

    private String type;

    /**
     * Set only for SHIFT rows, and it takes part in isEqual.
     */
    private long shiftPeriod;

    /**
     * For SHIFT rows this is the row's position in the header's entryentity. generatorShiftEntry
     * renumbers its own entries from 0.
     */
    private int index;

    /**
     * 开始时上班打卡
     */
    private boolean workCard;

    /**
     * 结束时下班打卡
     */
    private boolean offWorkCard;

    /**
     * 上班打卡可由用户勾选
     */
    private boolean startCheck;

    /**
     * 下班打卡可由用户勾选
     */
    private boolean endCheck;

    /**
     * 班次时段可编辑
     */
    private boolean lockShiftPeriod;

    private long punchCardPairId;

    /**
     * Used by of(). Times stay -1 and days null until set.
     */
    public ShiftEntry() {
    }

    public ShiftEntry(IDataModel model, DynamicObject row, ShiftTypeEnum typeEnum) {
        this(model.getDataEntity(), row, typeEnum);
    }

    /**
     * @param header   班次
     * @param row      INTERVAL时为空取班次表头；REST为休息时段；WORK为核心时段分录行；SHIFT为班次分录行
     * @param typeEnum 类型
     */
    public ShiftEntry(DynamicObject header, DynamicObject row, ShiftTypeEnum typeEnum) {
        // The type starts as the enum's code. SHIFT replaces it with the row's outworktype, so
        // getTypeEnum reports the kind of segment rather than SHIFT.
        this.type = typeEnum.getType();
        switch (typeEnum) {
            case REST:
                read(row, "refstartday", "brestartdate", "refendday", "breenddate");
                break;
            case WORK:
                read(row, "workstartday", "workstarttime", "workendday", "workendtime");
                break;
            case SHIFT:
                read(row, "refstartday", "shiftstartdate", "refendday", "shiftenddate");
                this.type = row.getString("outworktype");
                this.shiftPeriod = row.getLong("shiftperiod");
                this.workCard = row.getBoolean("isworktimestart");
                this.offWorkCard = row.getBoolean("isworktimeend");
                this.punchCardPairId = row.getLong("punchcardpairid");
                this.index = header.getDynamicObjectCollection("entryentity").indexOf(row);
                break;
            default:
                // Covers INTERVAL and OUTWORK. A null row reads the header.
                read(row == null ? header : row, "referencestartday", "shiftstart", "referenceendday", "shiftend");
                break;
        }
    }

    private void read(DynamicObject source, String startDay, String start, String endDay, String end) {
        // A null source, such as a rest row without resttimeid, leaves the entry empty.
        if (source == null) {
            return;
        }
        referenceStartDay = RefDateType.from(source.getString(startDay));
        // A missing value becomes -1, so isEmpty treats it as unset instead of reading it as a
        // number.
        shiftStart = source.get(start) == null ? -1 : source.getInt(start);
        referenceEndDay = RefDateType.from(source.getString(endDay));
        shiftEnd = source.get(end) == null ? -1 : source.getInt(end);
    }

    /**
     * 按参照秒数（次日加一天）生成时段
     */
    public static ShiftEntry of(int refStart, int refEnd, ShiftTypeEnum typeEnum) {
        ShiftEntry entry = new ShiftEntry();
        entry.type = typeEnum.getType();
        // The start uses >= and the end uses >, so a segment that starts exactly at the next-day
        // boundary gets NEXTDAY. A segment that ends exactly there keeps TODAY as its end day.
        entry.referenceStartDay = refStart >= RefDateType.NEXTDAY.getAdjustSecond(0) ? RefDateType.NEXTDAY : RefDateType.TODAY;
        entry.shiftStart = refStart - entry.referenceStartDay.getAdjustSecond(0);
        entry.referenceEndDay = refEnd > RefDateType.NEXTDAY.getAdjustSecond(0) ? RefDateType.NEXTDAY : RefDateType.TODAY;
        entry.shiftEnd = refEnd - entry.referenceEndDay.getAdjustSecond(0);
        return entry;
    }

    public boolean isEmpty() {
        return referenceStartDay == null || referenceEndDay == null || shiftStart < 0 || shiftEnd < 0;
    }

    /**
     * An empty entry reports 0, so callers check isEmpty before comparing times.
     */
    public int getRefShiftStart() {
        return isEmpty() ? 0 : referenceStartDay.getAdjustSecond(shiftStart);
    }

    public int getRefShiftEnd() {
        return isEmpty() ? 0 : referenceEndDay.getAdjustSecond(shiftEnd);
    }

    /**
     * 时长（秒）
     */
    public int getTime() {
        // Reference end minus reference start; 0 for an empty entry.
        return getRefShiftEnd() - getRefShiftStart();
    }

    public BigDecimal getWorkTimeHour() {
        // HALF_UP at two decimals: 5400 s gives 1.50 and 28801 s gives 8.00.
        return BigDecimal.valueOf(getTime()).divide(BigDecimal.valueOf(3600), 2, RoundingMode.HALF_UP);
    }

    /**
     * 结束不晚于开始时为true
     */
    public boolean checkTimeDuration() {
        // Also true for an empty entry, since 0 <= 0.
        return getRefShiftEnd() <= getRefShiftStart();
    }

    public boolean isEqual(ShiftEntry other) {
        // Compares the reference seconds, the type and shiftPeriod. Index, punch flags and pair id
        // are ignored.
        return other != null && getRefShiftStart() == other.getRefShiftStart() && getRefShiftEnd() == other.getRefShiftEnd()
                && getTypeEnum() == other.getTypeEnum() && shiftPeriod == other.shiftPeriod;
    }

    /**
     * 非空时段之间是否有交集
     */
    public static boolean hasRepeat(List<ShiftEntry> shifts) {
        // Checks every pair. Empty entries never count, and the strict < means touching segments
        // do not overlap.
        for (int i = 0; i < shifts.size(); i++) {
            for (int j = i + 1; j < shifts.size(); j++) {
                ShiftEntry a = shifts.get(i);
                ShiftEntry b = shifts.get(j);
                if (!a.isEmpty() && !b.isEmpty() && a.getRefShiftStart() < b.getRefShiftEnd()
                        && b.getRefShiftStart() < a.getRefShiftEnd()) {
                    return true;
                }
            }
        }
        return false;
    }

    public ShiftTypeEnum getTypeEnum() {
        // Null for a code that no constant carries.
        return ShiftTypeEnum.from(type);
    }

    public RefDateType getReferenceStartDay() {
        return referenceStartDay;
    }

    public void setReferenceStartDay(RefDateType referenceStartDay) {
        this.referenceStartDay = referenceStartDay;
    }

    public int getShiftStart() {
        return shiftStart;
    }

    public void setShiftStart(int shiftStart) {
        this.shiftStart = shiftStart;
    }

    public RefDateType getReferenceEndDay() {
        return referenceEndDay;
    }

    public void setReferenceEndDay(RefDateType referenceEndDay) {
        this.referenceEndDay = referenceEndDay;
    }

    public int getShiftEnd() {
        return shiftEnd;
    }

    public void setShiftEnd(int shiftEnd) {
        this.shiftEnd = shiftEnd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getShiftPeriod() {
        return shiftPeriod;
    }

    public void setShiftPeriod(long shiftPeriod) {
        this.shiftPeriod = shiftPeriod;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isWorkCard() {
        return workCard;
    }

    public void setWorkCard(boolean workCard) {
        this.workCard = workCard;
    }

    public boolean isOffWorkCard() {
        return offWorkCard;
    }

    public void setOffWorkCard(boolean offWorkCard) {
        this.offWorkCard = offWorkCard;
    }

    public boolean isStartCheck() {
        return startCheck;
    }

    public void setStartCheck(boolean startCheck) {
        this.startCheck = startCheck;
    }

    public boolean isEndCheck() {
        return endCheck;
    }

    public void setEndCheck(boolean endCheck) {
        this.endCheck = endCheck;
    }

    public boolean isLockShiftPeriod() {
        return lockShiftPeriod;
    }

    public void setLockShiftPeriod(boolean lockShiftPeriod) {
        this.lockShiftPeriod = lockShiftPeriod;
    }

    public long getPunchCardPairId() {
        return punchCardPairId;
    }

    public void setPunchCardPairId(long punchCardPairId) {
        this.punchCardPairId = punchCardPairId;
    }
}
