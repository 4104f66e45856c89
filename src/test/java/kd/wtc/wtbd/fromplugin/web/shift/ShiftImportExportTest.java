/*
 * Checks the three ways shift data passes through the shift list: batchImport from an import
 * window, hrImport of sheet rows with an error log, and export. Each test passes JSON rows or
 * saved records to the list built by Forms.list and then asserts on three things: the rows it
 * handed in, which the import is expected to rewrite in place; the window, log or options that
 * come back; and what HRBaseServiceHelper holds afterwards. The store is emptied before each test,
 * so every count and first-row check sees only that test's records.
 */
package kd.wtc.wtbd.fromplugin.web.shift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.wtc.wtbd.Forms;

class ShiftImportExportTest {

    /**
     * Without this reset, records saved by another test would stay in the store and break exact
     * counts such as the two rows expected at the end of the first test.
     */
    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    @Test
    void batchImportDisablesRadiosAndNormalisesEachRow() {
        // An import window with form id bos_importstart goes to batchImport as its first argument;
        // the later assertions read the enable state of its radio fields.
        FormShowParameter windowParameter = new FormShowParameter();
        windowParameter.setFormId("bos_importstart");
        FormView window = FormView.show(windowParameter, null);
        // Map.of gives an immutable map, and fastjson's JSONObject keeps the map it is given, so
        // the copy into a HashMap is what lets the import write keys such as shiftend and the
        // upper-cased colour back into this row.
        JSONObject rest = new JSONObject(new HashMap<>(Map.of("isoff", "是", "offnonplan", "是", "shiftcolor", "#1ba854")));
        JSONObject work = new JSONObject(new HashMap<>(Map.of("isoff", "否", "shiftcolor", "#123456")));

        // Both rows go in one call, in list order; the rest row (isoff 是) comes first.
        Forms.list("wtbd_shift", "wtbd_shift").batchImport(window, List.of(rest, work));

        assertFalse(window.isEnable("radiofield1"));
        assertFalse(window.isEnable("radiofield2"));
        // The rest row expects its lower-case colour upper-cased, shiftend filled with 00:00:00
        // and referencestartday filled with 当日.
        assertEquals("#1BA854", rest.getString("shiftcolor"));
        assertEquals("00:00:00", rest.getString("shiftend"));
        assertEquals("当日", rest.getString("referencestartday"));
        // The work row's #123456 is expected to come back as #276FF5; it also gets offnonplan 否,
        // and no shiftstart key is added.
        assertEquals("#276FF5", work.getString("shiftcolor"));
        assertEquals("否", work.getString("offnonplan"));
        assertFalse(work.containsKey("shiftstart"));
        // Both imported rows are expected to be stored, so the id query returns exactly two
        // records.
        assertEquals(2, new HRBaseServiceHelper("wtbd_shift").query("id", null).length);
    }

    @Test
    void hrImportNormalisesColourLogsRestShiftWithoutOffNonPlanAndMarksTheOperation() {
        // The rest row S2 carries isoff 是 but no offnonplan and no colour; that missing offnonplan
        // is what the log assertions below expect to be reported.
        JSONObject work = new JSONObject(new HashMap<>(Map.of("number", "S1", "isoff", "否", "shiftcolor", "#1ba854")));
        JSONObject rest = new JSONObject(new HashMap<>(Map.of("number", "S2", "isoff", "是")));
        // Each ImportBillData wraps one shift under the entity key wtbd_shift, with a sheet name
        // and two row numbers; the rest row gets 3, and that is the index its log entry must
        // report.
        List<ImportBillData> rows = List.of(new ImportBillData(new JSONObject(Map.of("wtbd_shift", work)), "sheet", 2, 2),
                new ImportBillData(new JSONObject(Map.of("wtbd_shift", rest)), "sheet", 3, 3));
        ImportLog log = new ImportLog();

        // hrImport returns the operation options keyed by entity id; the test reads the wtbd_shift
        // entry below.
        Map<String, OperateOption> options = Forms.list("wtbd_shift", "wtbd_shift").hrImport(rows, log);

        // Both rows end up with an upper-case colour: the given one is upper-cased, and the rest
        // row, which has none, gets #276FF5.
        assertEquals("#1BA854", work.getString("shiftcolor"));
        assertEquals("#276FF5", rest.getString("shiftcolor"));
        // Exactly one row log is expected, for the rest row at index 3, with the message that a
        // rest shift must import 休息日是否打卡.
        assertEquals(1, log.getRowLogs().size());
        assertEquals(3, log.getRowLogs().get(0).getRowIndex());
        assertEquals("休息班次必须导入“休息日是否打卡”。", log.getRowLogs().get(0).getMessage());
        // The option variable ishrimport is set to the string "true", which marks the save as
        // coming from the HR import.
        assertEquals("true", options.get("wtbd_shift").getVariableValue("ishrimport"));
        // The first stored record is S1, the valid work row.
        assertEquals("S1", new HRBaseServiceHelper("wtbd_shift").query("number", null)[0].getString("number"));
    }

    @Test
    void hrExportCarriesEachRowsColour() {
        // S2 is saved without a colour so that export can be checked on a row lacking one.
        Forms.save("wtbd_shift", "number", "S1", "shiftcolor", "#1ba854");
        Forms.save("wtbd_shift", "number", "S2");

        // export returns the list's rows, one per saved shift in save order, each carrying a
        // derived shiftcolor_expt field.
        DynamicObject[] rows = Forms.list("wtbd_shift", "wtbd_shift").export();

        // S1's #1ba854 is exported as #1BA854; S2 gets an empty string rather than null.
        assertEquals("#1BA854", rows[0].get("shiftcolor_expt"));
        assertEquals("", rows[1].get("shiftcolor_expt"));
        // The stored record has no shiftcolor_expt, so export adds the field only to the rows it
        // returns and not to the store.
        assertNull(new HRBaseServiceHelper("wtbd_shift").query("number", null)[0].get("shiftcolor_expt"));
    }
}
