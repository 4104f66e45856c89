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
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class ShiftEditTest {
    private static final int H = 3600;

    private long lunch;

    @BeforeEach
    void setUp() {
        HRBaseServiceHelper.clearAll();
        lunch = rest(12, 13);
    }

    private static long rest(int from, int to) {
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
        for (long rest : rests) {
            model.setValue("resttimeid", rest, model.createNewEntryRow("restentry"));
        }
        return view;
    }

    private static List<Object> column(FormView view, String key) {
        return view.getModel().getEntryEntity("entryentity").stream().map(dy -> dy.get(key)).collect(Collectors.toList());
    }

    private static String label(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    void generateSplitsTheShiftByItsRestIntoPeriodsPunchesAndHours() {
        FormView view = newShift(lunch);
        assertNotNull(view.invokeOperation("genshift"));

        assertEquals(List.of("0", "1", "0"), column(view, "outworktype"));
        assertEquals(List.of(10200101L, 10200201L, 10200102L), column(view, "shiftperiod").stream()
                .map(dy -> ((DynamicObject) dy).getPkValue()).collect(Collectors.toList()));
        assertEquals(List.of(9 * H, 12 * H, 13 * H), column(view, "shiftstartdate"));
        assertEquals(List.of(true, false, false), column(view, "isworktimestart"));
        assertEquals(List.of(false, false, true), column(view, "isworktimeend"));
        assertEquals(1001L, view.getModel().getEntryEntity("entryentity").get(2).getLong("punchcardpairid"));
        assertEquals(new BigDecimal("5.00"), column(view, "worktime").get(2));
        assertEquals("上班1 09:00 - 下班1 18:00", label(view, "punchcard"));
        assertEquals("8h0m", label(view, "standardtime"));
        assertEquals(0, new BigDecimal(8).compareTo((BigDecimal) view.getModel().getValue("alldayhour")));
        assertEquals(2, view.getModel().getValue("cardsnum"));
        assertFalse(view.isEnable("shiftperiod", 1));
        assertTrue(view.isEnable("shiftperiod", 2));
        assertTrue(view.isEnable("isworktimeend", 0));
    }

    @Test
    void inShiftOvertimeMakesTheLastRowTheOvertimePeriod() {
        FormView view = newShift(lunch);
        view.getModel().setValue("isinot", true);
        assertEquals(18 * H, view.getModel().getValue("inotend"));
        view.getModel().setValue("refinotstartday", "0");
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
        FormView tooMany = newShift(rest(10, 11), lunch, rest(14, 15), rest(16, 17));
        assertNull(tooMany.invokeOperation("genshift"));
        assertEquals(List.of("休息时段不能超过3段，请核对。"), tooMany.getMessages());
        assertEquals("0h0m", label(tooMany, "standardtime"));
        assertTrue(column(tooMany, "outworktype").isEmpty());

        FormView outside = newShift(rest(8, 10));
        assertNull(outside.invokeOperation("genshift"));
        assertEquals(List.of("休息时段需在班次时间内，请调整。"), outside.getMessages());

        FormView overlap = newShift(lunch);
        overlap.getModel().getEntryEntity("restentry").add(overlap.getModel().getEntryEntity("restentry").get(0).copy());
        assertNull(overlap.invokeOperation("genshift"));
        assertEquals(List.of("休息时段不允许存在交集，请调整。"), overlap.getMessages());
    }

    @Test
    void togglingAPunchOutMirrorsToTheNextRowUntilThePairsRunOut() {
        new HRBaseServiceHelper("wtbd_punchcardpair").deleteByPk(1003L);
        new HRBaseServiceHelper("wtbd_punchcardpair").deleteByPk(1004L);
        FormView view = newShift(lunch, rest(15, 16));
        view.invokeOperation("genshift");
        IDataModel model = view.getModel();

        model.setValue("isworktimeend", true, 0);
        assertEquals(List.of(true, false, true, false, false), column(view, "isworktimestart"));
        assertEquals(4, model.getValue("cardsnum"));
        assertEquals("上班1 09:00 - 下班1 12:00；上班2 13:00 - 下班2 18:00", label(view, "punchcard"));

        model.setValue("isworktimeend", true, 2);
        assertTrue(view.getMessages().contains("最多支持设置4个打卡点,请核对。"));
        assertEquals(false, column(view, "isworktimeend").get(2));
        assertEquals(false, column(view, "isworktimestart").get(4));
    }
}
