/*
 * Drives the cycle forms: date settings, cycle settings, the cycle-rule and rest-cycle lists, and
 * the trial dialog. Each test builds records with the Forms helper, opens a view, then checks one
 * of three things: field state after value changes, the errors an operation reports, or the rows a
 * list form computes from a saved rule. Whether unaudit is refused depends on which configuration
 * entity refers to a setting, and for quota configurations on its datastatus. The trial test shows
 * the dialog's return data coming back to the opener through a close callback.
 */
package kd.wtc.wtbd.fromplugin.web.duringcycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class CycleFormsTest {

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    /**
     * Reads the mandatory flag from the field control; the cast requires the key to name a
     * FieldEdit control.
     */
    private static boolean mustInput(FormView view, String key) {
        return ((FieldEdit) view.getControl(key)).isMustInput();
    }

    @Test
    void dateSettingMustInputFollowsAdjustTypeAndSaveBlanksTheRest() {
        FormView view = Forms.bill("wtbd_cycdateset", OperationStatus.ADDNEW, null, null);
        // Adjust type A makes adjustmonth mandatory; distanceequal becomes mandatory only once
        // adjustmonth is D.
        view.getModel().setValue("adjusttype", "A");
        assertTrue(mustInput(view, "adjustmonth"));
        assertFalse(mustInput(view, "distanceequal"));
        view.getModel().setValue("adjustmonth", "D");
        assertTrue(mustInput(view, "distanceequal"));

        // adjustdic and distanceequal are filled while adjustmonth is D, then adjustmonth moves to
        // C. The save must therefore blank both fields itself, and adjustvalue reads back as 1.
        view.getModel().setValue("adjustdic", "1");
        view.getModel().setValue("distanceequal", "1");
        view.getModel().setValue("adjustmonth", "C");
        view.invokeOperation("save");
        DynamicObject saved = Forms.load("wtbd_cycdateset", view.getModel().getDataEntity().getLong("id"));
        assertNull(saved.get("adjustdic"));
        assertNull(saved.get("distanceequal"));
        assertEquals(1, saved.getInt("adjustvalue"));
        assertEquals("C", saved.getString("adjustmonth"));
    }

    @Test
    void unauditRefusedPerSettingReferencedByAConfiguration() {
        long byQuota = Forms.save("wtbd_cycset", "number", "CS1", "status", "C");
        long byAccumulation = Forms.save("wtbd_cycset", "number", "CS2", "status", "C");
        long free = Forms.save("wtbd_cycset", "number", "CS3", "status", "C");
        // This quota configuration has datastatus 1; the last test shows that datastatus 0 does
        // not block unaudit.
        Forms.save("wtp_qtgenconfig", "cycset", Forms.load("wtbd_cycset", byQuota), "datastatus", "1");
        Forms.save("wtp_accumulationset", "cycset", Forms.load("wtbd_cycset", byAccumulation));

        // Each setting is unaudited on its own bill, so each refusal error names the entity that
        // refers to it.
        OperationResult quota = Forms.bill("wtbd_cycset", OperationStatus.VIEW, byQuota, null).invokeOperation("unaudit");
        assertEquals(List.of("“CS1”的配置已经被定额生成配置引用，不能修改。"), quota.getErrors());
        OperationResult accumulation = Forms.bill("wtbd_cycset", OperationStatus.VIEW, byAccumulation, null).invokeOperation("unaudit");
        assertEquals(List.of("“CS2”的配置已经被累计配置引用，不能修改。"), accumulation.getErrors());
        // The unreferenced setting is unaudited back to status A, while the refused
        // quota-referenced setting stays C.
        assertTrue(Forms.bill("wtbd_cycset", OperationStatus.VIEW, free, null).invokeOperation("unaudit").isSuccess());
        assertEquals("A", Forms.load("wtbd_cycset", free).getString("status"));
        assertEquals("C", Forms.load("wtbd_cycset", byQuota).getString("status"));
    }

    @Test
    void cycleRuleListsOneRowPerRuleEntry() {
        long config = Forms.save("wtbd_cycset", "number", "CS1");
        long otherConfig = Forms.save("wtbd_cycset", "number", "CS2");
        // Entry rows point at settings through configid; the list form must produce one row per
        // entry, in entry order.
        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (long id : new long[]{config, otherConfig}) {
            DynamicObject row = new DynamicObject();
            row.set("configid", Forms.load("wtbd_cycset", id));
            entries.add(row);
        }
        long rule = Forms.save("wtbd_pcyclerule", "entryentity", entries);

        FormView view = Forms.form("wtbd_pcyclerulelist", Map.of("pkId", String.valueOf(rule)), null);
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(List.of(config, otherConfig), List.of(rows.get(0).getLong("configid"), rows.get(1).getLong("configid")));

        // An entry with a null configid is read back from the list as 0 through getLong.
        DynamicObjectCollection unset = new DynamicObjectCollection();
        unset.add(new DynamicObject());
        unset.get(0).set("configid", null);
        long withoutConfig = Forms.save("wtbd_pcyclerule", "entryentity", unset);
        assertEquals(0L, Forms.form("wtbd_pcyclerulelist", Map.of("pkId", String.valueOf(withoutConfig)), null)
                .getModel().getEntryEntity("entryentity").get(0).getLong("configid"));

        // A rule saved with no entries gives an empty list.
        long empty = Forms.save("wtbd_pcyclerule", "number", "R2");
        assertTrue(Forms.form("wtbd_pcyclerulelist", Map.of("pkId", String.valueOf(empty)), null)
                .getModel().getEntryEntity("entryentity").isEmpty());
    }

    @Test
    void trialConfirmNeedsADateThenClosesWithTheOpenersValuesForTheParent() {
        List<Object> received = new ArrayList<>();
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtbd_pcycleconfigtrial");
        // These opener values must come back in the confirm result, together with the chosen
        // reference date.
        parameter.getCustomParams().putAll(Map.of("proenddate", "2026-12-31", "cycunit", "M", "id", 7L));
        // The callback stores whatever return data the dialog closes with, so received stays empty
        // until a confirm succeeds.
        parameter.setCloseCallBack(new CloseCallBack(new AbstractFormPlugin() {
            @Override
            public void closedCallBack(ClosedCallBackEvent e) {
                received.add(e.getReturnData());
            }
        }, "trial"));
        FormView parent = Forms.bill("wtbd_cycset", OperationStatus.ADDNEW, null, null);
        parent.showForm(parameter);
        FormView view = parent.getChildren().get(0);

        // Confirm without a reference date returns null, shows the required-field message and
        // leaves the dialog open.
        assertNull(view.invokeOperation("confirm"));
        assertEquals(List.of("请按要求填写“参照日期”。"), view.getMessages());
        assertFalse(view.isClosed());

        Date date = new Date();
        view.getModel().setValue("selectrefdate", date);
        view.invokeOperation("confirm");
        assertTrue(view.isClosed());
        // The returned map holds selectRefDate plus proenddate, cycunit and id, all unchanged from
        // the opener's custom params.
        assertEquals(List.of(Map.of("selectRefDate", date, "proenddate", "2026-12-31", "cycunit", "M", "id", 7L)), received);
    }

    @Test
    void settingListsSortNewestFirstAndUnauditRefusedWhileAValidQuotaConfigurationRefers() {
        long older = Forms.save("wtbd_cycset", "number", "CS1", "status", "C", "modifytime", new Date(1000));
        long newer = Forms.save("wtbd_cycset", "number", "CS2", "status", "C", "modifytime", new Date(2000));
        Forms.save("wtbd_cycdateset", "number", "D1", "modifytime", new Date(1000));
        Forms.save("wtbd_cycdateset", "number", "D2", "modifytime", new Date(2000));
        ListView list = Forms.list("wtbd_cycset", "wtbd_cycset");
        // The newer modifytime sorts first in both the cycle-setting list and the date-setting
        // list.
        assertEquals(newer, list.getData(0, 10).get(0).getLong("id"));
        assertEquals("D2", Forms.list("wtbd_cycdateset", "wtbd_cycdateset").getData(0, 10).get(0).getString("number"));

        // With datastatus 0, this quota configuration does not stop the list from unauditing both
        // selected settings.
        long config = Forms.save("wtp_qtgenconfig", "cycset", Forms.load("wtbd_cycset", older), "datastatus", "0");
        list.selectRows(newer, older);
        assertTrue(list.invokeOperation("unaudit").isSuccess());

        // Replacing it with a datastatus 1 configuration makes the same list unaudit fail: the
        // operation returns null and the message names CS1.
        new HRBaseServiceHelper("wtp_qtgenconfig").deleteByPk(config);
        Forms.save("wtp_qtgenconfig", "cycset", Forms.load("wtbd_cycset", older), "datastatus", "1");
        assertNull(list.invokeOperation("unaudit"));
        assertEquals(List.of("“CS1”的配置已经被定额生成配置引用，不能修改。"), list.getMessages());
    }

    @Test
    void restCyclesListOneNumberedRowPerComputedCycle() {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        // Each triple is unit, value and an optional appointed end date: 3 days, then 2 weeks
        // ending 2026-01-08, then 1 month.
        String[][] cycles = {{"D", "3", null}, {"W", "2", "2026-01-08"}, {"M", "1", null}};
        for (String[] cycle : cycles) {
            DynamicObject row = new DynamicObject();
            row.set("circleunit", cycle[0]);
            row.set("cirvalue", Integer.valueOf(cycle[1]));
            row.set("appointenddate", WTCDateUtils.str2Date(cycle[2], null));
            entries.add(row);
        }
        long rule = Forms.save("wtbd_circlerest", "entryentity", entries);

        // From a start of 2026-01-01, the cycles chain into one another. D 3 ends 2026-01-03. W 2
        // starts the next day, 2026-01-04, and ends on its appointed date, 2026-01-08. M 1 ends
        // 2026-02-08.
        FormView view = Forms.form("wtbd_circlerestlist", Map.of("id", rule, "startDate", "2026-01-01", "attPersonId", 1L), null);
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        // Rows are numbered A1, A2, A3 in cycle order.
        assertEquals(List.of("A1", "A2", "A3"), rows.stream().map(dy -> dy.getString("number")).collect(Collectors.toList()));
        assertEquals(List.of("2026-01-03", "2026-01-04", "2026-01-08", "2026-02-08"), List.of(day(rows.get(0), "enddate"),
                day(rows.get(1), "startdate"), day(rows.get(1), "enddate"), day(rows.get(2), "enddate")));
        // The list opens read-only, in VIEW status.
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());

        // An id with no saved rule gives no rows.
        assertTrue(Forms.form("wtbd_circlerestlist", Map.of("id", 404L, "startDate", "2026-01-01", "attPersonId", 1L), null)
                .getModel().getEntryEntity("entryentity").isEmpty());
    }

    /**
     * Formats a row date as yyyy-MM-dd in the default time zone, so comparisons ignore the time of
     * day.
     */
    private static String day(DynamicObject row, String key) {
        return new SimpleDateFormat("yyyy-MM-dd").format(row.getDate(key));
    }
}
