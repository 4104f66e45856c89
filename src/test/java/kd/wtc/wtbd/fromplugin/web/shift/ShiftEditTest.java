/*
 * Exercises the shift bill. Every test starts from newShift, a 09:00-18:00 shift with a 15:00 cut
 * point plus rests saved by rest. Each test then checks what genshift builds into entryentity, the
 * labels and totals it fills, or the messages that edits, lookups, saves and imports raise. Times
 * are seconds of the day, written as hours times H. The saved shifts show that genshift runs
 * before bar_save: save refuses detail rows that no longer match the shift times.
 */
package kd.wtc.wtbd.fromplugin.web.shift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.form.control.Label;
import kd.bos.mvc.FormView;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class ShiftEditTest {
    /**
     * Seconds per hour; every time value here is a second-of-day count, so 9 * H is 09:00, which
     * is 32400.
     */
    private static final int H = 3600;

    /**
     * Id of the 12:00-13:00 rest, saved again for each test after the store is cleared.
     */
    private long lunch;

    @BeforeEach
    void setUp() {
        HRBaseServiceHelper.clearAll();
        lunch = rest(12, 13);
    }

    private static long rest(int from, int to) {
        // Both ends are on reference day 0, so rest(12, 13) spans 43200 to 46800 seconds.
        return Forms.save("wtbd_restperiod", "refstartday", "0", "brestartdate", from * H, "refendday", "0", "breenddate", to * H);
    }

    /** A new shift form with 09:00-18:00, a cut point at 15:00 and the given rests. */
    private static FormView newShift(long... rests) {
        FormView view = Forms.bill("wtbd_shift", OperationStatus.ADDNEW, null, null);
        IDataModel model = view.getModel();
        model.setValue("name", "早班");
        model.setValue("shiftstart", 9 * H);
        model.setValue("referenceendday", "0");
        model.setValue("shiftend", 18 * H);
        model.setValue("refmiddlepoint", "0");
        model.setValue("middlepoint", 15 * H);
        // Each rest goes into a new restentry row by setting resttimeid, which fills the row's day
        // and time columns from the saved rest.
        for (long rest : rests) {
            model.setValue("resttimeid", rest, model.createNewEntryRow("restentry"));
        }
        return view;
    }

    /**
     * Collects one column of the generated entryentity rows, in row order.
     */
    private static List<Object> column(FormView view, String key) {
        return view.getModel().getEntryEntity("entryentity").stream().map(dy -> dy.get(key)).collect(Collectors.toList());
    }

    /**
     * The cast requires the key to name a Label control.
     */
    private static String label(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    void generateSplitsTheShiftByItsRestIntoPeriodsPunchesAndHours() {
        FormView view = newShift(lunch);
        // genshift returns a result on success; the refusal tests show that it returns null on bad
        // rests.
        assertNotNull(view.invokeOperation("genshift"));

        // The lunch rest splits the day into work 09:00-12:00, rest 12:00-13:00 and work
        // 13:00-18:00. This gives outworktype 0, 1, 0 and start times of 9, 12 and 13 hours.
        assertEquals(List.of("0", "1", "0"), column(view, "outworktype"));
        assertEquals(List.of(10200101L, 10200201L, 10200102L), column(view, "shiftperiod").stream()
                .map(dy -> ((DynamicObject) dy).getPkValue()).collect(Collectors.toList()));
        assertEquals(List.of(9 * H, 12 * H, 13 * H), column(view, "shiftstartdate"));
        // Only the first row starts work time and only the last row ends it: one punch pair, so
        // cardsnum is 2.
        assertEquals(List.of(true, false, false), column(view, "isworktimestart"));
        assertEquals(List.of(false, false, true), column(view, "isworktimeend"));
        assertEquals(1001L, view.getModel().getEntryEntity("entryentity").get(2).getLong("punchcardpairid"));
        // The last period runs 13:00-18:00, so its worktime is 5.00 hours. Standard time is 8h0m:
        // nine hours less the one-hour lunch.
        assertEquals(new BigDecimal("5.00"), column(view, "worktime").get(2));
        assertEquals("上班1 09:00 - 下班1 18:00", label(view, "punchcard"));
        assertEquals("8h0m", label(view, "standardtime"));
        assertEquals(0, new BigDecimal(8).compareTo((BigDecimal) view.getModel().getValue("alldayhour")));
        assertEquals(2, view.getModel().getValue("cardsnum"));
        // The rest row's period is locked, while the last work row's period and the first row's
        // isworktimeend stay editable.
        assertFalse(view.isEnable("shiftperiod", 1));
        assertTrue(view.isEnable("shiftperiod", 2));
        assertTrue(view.isEnable("isworktimeend", 0));
    }

    @Test
    void inShiftOvertimeMakesTheLastRowTheOvertimePeriod() {
        assertFalse(newShift(lunch).isVisible("isinotflex"));
        // inshiftot is switched on only around the second newShift and back off at once. The view
        // opened in that window still shows isinotflex, while the earlier view does not.
        SystemParamServiceHelper.setParameter("wtp", SystemParamQueryUtil.getWTCRootOrg(), "inshiftot", true);
        FormView view = newShift(lunch);
        SystemParamServiceHelper.setParameter("wtp", SystemParamQueryUtil.getWTCRootOrg(), "inshiftot", false);
        assertTrue(view.isVisible("isinotflex"));
        view.getModel().setValue("isinot", true);
        // Turning isinot on defaults the overtime end to the shift end, 18:00.
        assertEquals(18 * H, view.getModel().getValue("inotend"));
        view.getModel().setValue("refinotstartday", "0");
        // Overtime from 17:00 adds a fourth row of type 3, which now ends work time. Standard time
        // without overtime drops to 7h0m: 8 hours less the 17:00-18:00 hour.
        view.getModel().setValue("inotstart", 17 * H);
        view.invokeOperation("genshift");

        assertEquals(List.of("0", "1", "0", "3"), column(view, "outworktype"));
        assertEquals(10200301L, view.getModel().getEntryEntity("entryentity").get(3).getLong("shiftperiod"));
        assertEquals(List.of(false, false, false, true), column(view, "isworktimeend"));
        assertEquals("7h0m", label(view, "nootstandardtime"));
        assertTrue(view.itemClick("bar_save").isSuccess());
    }

    @Test
    void generationRefusesTooManyRestsAndRestsOutsideOrOverlapping() {
        // Four rests exceed the limit of three. Generation returns null, leaves entryentity empty
        // and keeps standard time at 0h0m.
        FormView tooMany = newShift(rest(10, 11), lunch, rest(14, 15), rest(16, 17));
        assertNull(tooMany.invokeOperation("genshift"));
        assertEquals(List.of("休息时段不能超过3段，请核对。"), tooMany.getMessages());
        assertEquals("0h0m", label(tooMany, "standardtime"));
        assertTrue(column(tooMany, "outworktype").isEmpty());

        // A rest from 08:00 to 10:00 begins before the 09:00 shift start.
        FormView outside = newShift(rest(8, 10));
        assertNull(outside.invokeOperation("genshift"));
        assertEquals(List.of("休息时段需在班次时间内，请调整。"), outside.getMessages());

        FormView overlap = newShift(lunch);
        // A copy of the lunch row gives two identical rests, which counts as an overlap.
        overlap.getModel().getEntryEntity("restentry").add(overlap.getModel().getEntryEntity("restentry").get(0).copy());
        assertNull(overlap.invokeOperation("genshift"));
        assertEquals(List.of("休息时段不允许存在交集，请调整。"), overlap.getMessages());
    }

    @Test
    void togglingAPunchOutMirrorsToTheNextRowUntilThePairsRunOut() {
        // Punch card pairs 1003 and 1004 are removed before generating, which is what stops the
        // second toggle below.
        new HRBaseServiceHelper("wtbd_punchcardpair").deleteByPk(1003L);
        new HRBaseServiceHelper("wtbd_punchcardpair").deleteByPk(1004L);
        FormView view = newShift(lunch, rest(15, 16));
        view.invokeOperation("genshift");
        IDataModel model = view.getModel();

        // The rows are work 9-12, rest 12-13, work 13-15, rest 15-16 and work 16-18. Ending work
        // time on row 0 sets isworktimestart on row 2, the next work row. That makes two pairs:
        // four cards, and a punch label with two intervals.
        model.setValue("isworktimeend", true, 0);
        assertEquals(List.of(true, false, true, false, false), column(view, "isworktimestart"));
        assertEquals(4, model.getValue("cardsnum"));
        assertEquals("上班1 09:00 - 下班1 12:00；上班2 13:00 - 下班2 18:00", label(view, "punchcard"));

        // Ending row 2 as well would need a third pair. The four-punch-point message appears, and
        // row 2's end and row 4's start both stay false.
        model.setValue("isworktimeend", true, 2);
        assertTrue(view.getMessages().contains("最多支持设置4个打卡点,请核对。"));
        assertEquals(false, column(view, "isworktimeend").get(2));
        assertEquals(false, column(view, "isworktimestart").get(4));
    }

    private static Date day(String text) {
        return WTCDateUtils.str2Date(text, null);
    }

    private static long rule(boolean isoff, String firstbsed, String bsled) {
        return Forms.save("wtbd_takecardrule", "isoff", isoff, "firstbsed", day(firstbsed), "bsled", day(bsled));
    }

    private static List<Object> ids(DynamicObject[] rows) {
        return Arrays.stream(rows).map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    @Test
    void fieldEditsFillCheckAndRecomputeTheShift() {
        FormView view = newShift(lunch);
        IDataModel model = view.getModel();
        DynamicObject restRow = model.getEntryEntity("restentry").get(0);
        // Choosing a rest copies its start day and its start and end seconds into the rest row.
        assertEquals(List.of("0", 12 * H, 13 * H), List.of(restRow.get("reststartday"), restRow.get("reststarttime"), restRow.get("restendtime")));
        int second = model.createNewEntryRow("restentry");
        // A 12:00-14:00 rest overlaps lunch, so the row is blanked: empty start day, end time -1
        // and no resttimeid.
        model.setValue("resttimeid", rest(12, 14), second);
        DynamicObject blanked = model.getEntryEntity("restentry").get(second);
        assertEquals(List.of("", -1), List.of(blanked.get("reststartday"), blanked.get("restendtime")));
        assertNull(blanked.get("resttimeid"));

        // Four edits each add their own message, in order. The overlap comes first. A core row
        // from 08:00 starts before the 09:00 shift start. A 20:00 cut point lies past the end. An
        // 08:00 shift end falls before the start.
        view.invokeOperation("newentry2");
        model.setValue("workstartday", "0", 0);
        model.setValue("workendday", "0", 0);
        model.setValue("workstarttime", 8 * H, 0);
        model.setValue("workendtime", 10 * H, 0);
        model.setValue("middlepoint", 20 * H);
        model.setValue("shiftend", 8 * H);
        assertEquals(List.of("休息时段不允许存在交集，请调整。", "核心开始时点不能早于上班开始时点，请调整。",
                "切割点需在班次开始与结束时间之间，请调整。", "班次最晚下班时点应晚于最早上班时点。"), view.getMessages());

        model.setValue("shiftend", 18 * H);
        view.invokeOperation("genshift");
        // With 16 hours counted as a full day, the shift's 8 standard hours are half a day, so
        // allday is 0.5.
        model.setValue("alldayhour", 16);
        assertEquals(0, new BigDecimal("0.5").compareTo((BigDecimal) model.getValue("allday")));
        // Switching shifttype to 1 empties both the generated rows and the rest rows.
        model.setValue("shifttype", "1");
        assertTrue(model.getEntryEntity("entryentity").isEmpty() && model.getEntryEntity("restentry").isEmpty());
    }

    @Test
    void aRestShiftWithoutPlanClearsItsTimes() {
        FormView view = newShift(lunch);
        view.invokeOperation("genshift");
        // A rest shift with offnonplan set has no planned times: shiftstart resets to -1, cardsnum
        // to 0, and the generated rows are emptied.
        view.getModel().setValue("isoff", "1");
        view.getModel().setValue("offnonplan", "1");
        assertEquals(-1, view.getModel().getValue("shiftstart"));
        assertEquals(0, view.getModel().getValue("cardsnum"));
        assertTrue(view.getModel().getEntryEntity("entryentity").isEmpty());
    }

    @Test
    void lookupsOfferRestsInsideTheShiftMatchingClockRulesAndTheLastOrOvertimePeriod() {
        FormView empty = Forms.bill("wtbd_shift", OperationStatus.ADDNEW, null, null);
        // With no shift times the rest lookup returns null; its first message asks for the shift
        // times.
        assertNull(empty.showF7("resttimeid"));
        // The 08:00-10:00 rest lies outside the shift and lunch is already in the rest entry, so
        // only 15:00-16:00 is offered.
        rest(8, 10);
        long afternoon = rest(15, 16);
        FormView view = newShift(lunch);
        assertEquals(List.of(afternoon), ids(view.showF7("resttimeid")));

        // Only one rule matches: off-day flag false, first effective date no later than the
        // shift's, and an end that covers 2026-06-01. The off-day rule and the rule ending
        // 2026-03-01 are left out. Before bsed is set, the lookup returns null and asks for an
        // effective date.
        long good = rule(false, "2026-01-01", "2026-12-31");
        rule(true, "2026-01-01", "2026-12-31");
        rule(false, "2026-01-01", "2026-03-01");
        assertNull(view.showF7("clockrule"));
        view.getModel().setValue("bsed", day("2026-06-01"));
        assertEquals(List.of(good), ids(view.showF7("clockrule")));
        assertEquals(List.of("请先补充班次时间。", "请先选择生效日期。"), List.of(empty.getMessages().get(0), view.getMessages().get(0)));

        view.invokeOperation("genshift");
        // After generation the period lookup offers the last work row's period, 10200102, and the
        // overtime period 10200301.
        assertEquals(List.of(10200102L, 10200301L), ids(view.showF7("shiftperiod")));
    }

    @Test
    void saveBlocksOnClockRuleStaleRowsAndCutPointThenSaves() {
        FormView view = newShift(lunch);
        IDataModel model = view.getModel();
        model.setValue("bsed", day("2026-06-01"));
        view.invokeOperation("genshift");
        // Each blocked save returns null, and its distinct messages appear in this order. First,
        // the clock rule starts after the shift's 2026-06-01. Second, its off-day setting differs.
        // Third, the detail rows are stale after shiftend moves to 19:00. Fourth, a 09:00 cut
        // point equals the shift start, so it must lie strictly between start and end.
        model.setValue("clockrule", rule(false, "2026-07-01", "2026-12-31"));
        assertNull(view.itemClick("bar_save"));
        model.setValue("clockrule", rule(true, "2026-01-01", "2026-12-31"));
        assertNull(view.itemClick("bar_save"));
        model.setValue("clockrule", rule(false, "2026-01-01", "2026-12-31"));
        model.setValue("shiftend", 19 * H);
        assertNull(view.itemClick("bar_save"));
        model.setValue("shiftend", 18 * H);
        model.setValue("middlepoint", 9 * H);
        assertNull(view.itemClick("bar_save"));
        assertEquals(List.of("打卡规则的首次生效日期不能晚于班次生效日期。", "打卡规则与班次的休息日打卡设置不一致。",
                "班次明细与班次时间不一致，请点击“生成班次”后操作。", "切割点需在班次开始与结束时间之间，请调整。"),
                view.getMessages().stream().distinct().collect(Collectors.toList()));

        model.setValue("middlepoint", 15 * H);
        assertTrue(view.itemClick("bar_save").isSuccess());
        // The saved shift holds the three generated rows.
        assertEquals(3, Forms.load("wtbd_shift", model.getDataEntity().getLong("id")).getDynamicObjectCollection("entryentity").size());
    }

    @Test
    void formOperationsCapNewRowsOpenHistoryAndDeleteDespiteRosters() {
        FormView view = newShift();
        // Four newentry clicks leave three rest rows; the fourth is refused.
        for (int i = 0; i < 4; i++) {
            view.invokeOperation("newentry");
        }
        assertEquals(3, view.getModel().getEntryEntity("restentry").size());
        // A second newentry2 is refused while the first core row still has no times.
        view.invokeOperation("newentry2");
        assertNull(view.invokeOperation("newentry2"));
        // Core rows are filled with 10-11, 12-13 and 14-15 before each add, so the add after the
        // third row is refused, leaving three.
        for (int i = 0; i < 3; i++) {
            view.getModel().setValue("workstartday", "0", i);
            view.getModel().setValue("workendday", "0", i);
            view.getModel().setValue("workstarttime", (10 + 2 * i) * H, i);
            view.getModel().setValue("workendtime", (11 + 2 * i) * H, i);
            view.invokeOperation("newentry2");
        }
        assertEquals(3, view.getModel().getEntryEntity("workentry").size());
        assertEquals(List.of("休息时段不能超过3段，请核对。", "请先补充已有核心时段的时间。", "核心时段不能超过3段，请核对。"), view.getMessages());

        FormView saved = newShift(lunch);
        saved.invokeOperation("genshift");
        saved.itemClick("bar_save");
        saved.itemClick("bar_audit");
        long id = saved.getModel().getDataEntity().getLong("id");
        // Only the audited shift reopened in VIEW shows the history button; isVisible returns null
        // for it on the view that saved the shift.
        FormView shown = Forms.bill("wtbd_shift", OperationStatus.VIEW, id, null);
        assertTrue(shown.isVisible("bar_viewhis"));
        assertNull(saved.isVisible("bar_viewhis"));
        // modifyhis opens a child form in EDIT status, captioned with the shift name.
        shown.itemClick("modifyhis");
        FormView child = shown.getChildren().get(0);
        assertEquals(OperationStatus.EDIT, child.getFormShowParameter().getStatus());
        assertEquals("修改班次-早班", child.getFormShowParameter().getCaption());
        child.close();

        // A roster reference does not block deletion of the shift.
        Forms.save("wts_personroster", "shift", Forms.load("wtbd_shift", id));
        assertTrue(shown.invokeOperation("delete").isSuccess());
        assertNull(Forms.load("wtbd_shift", id));
    }

    @Test
    void importRefusesOutOfRangeHoursKeepsTheFirstErrorAndSavesAGeneratedShift() {
        // Import requires alldayhour to be above 0 and at most 24, so 25 cancels the row.
        ImportDataEventArgs tooLong = Forms.bill("wtbd_shift", OperationStatus.ADDNEW, null, null)
                .importData(new HashMap<>(Map.of("alldayhour", "25")));
        assertEquals(List.of("全天工时需大于0且不超过24小时。"), tooLong.getCancelMessages());
        // offnonplan 0 with no shift times is cancelled with the missing-times message.
        ImportDataEventArgs noTimes = Forms.bill("wtbd_shift", OperationStatus.ADDNEW, null, null)
                .importData(new HashMap<>(Map.of("number", "S0", "offnonplan", "0")));
        assertEquals(List.of("请先补充班次时间。"), noTimes.getCancelMessages());

        FormView view = Forms.bill("wtbd_shift", OperationStatus.ADDNEW, null, null);
        // No middlepoint is given, so the saved cut point defaults to the midpoint of start and
        // end: (32400 + 64800) / 2 = 48600, that is 13:30 on day 0.
        ImportDataEventArgs args = view.importData(new HashMap<>(Map.of("number", "S1", "shiftstart", 9 * H, "referenceendday", "0",
                "shiftend", 18 * H, "offnonplan", "0", "alldayhour", "7", "restentry", List.of(Map.of("resttimeid", lunch)))));
        assertFalse(args.isCancel());
        // setUp cleared the store, so the unfiltered query returns just the imported shift, with
        // three generated rows and two cards.
        DynamicObject saved = new HRBaseServiceHelper("wtbd_shift").query("number", null)[0];
        assertEquals(List.of("S1", 3, 2, "0", 48600), List.of(saved.get("number"), saved.getDynamicObjectCollection("entryentity").size(),
                saved.get("cardsnum"), saved.get("refmiddlepoint"), saved.get("middlepoint")));
        assertEquals(0, new BigDecimal(7).compareTo(saved.getBigDecimal("alldayhour")));
    }
}
