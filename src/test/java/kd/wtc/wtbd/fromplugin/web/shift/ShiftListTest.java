/*
 * Checks the shift list plugins on two list forms, wtbd_shift and wtbd_mobshiftlist, both backed
 * by the wtbd_shift entity. The first test builds shifts that refer to a clock rule and are
 * referred to by an org roster or a shift group. It then checks, in order, the clock-rule
 * hyperlink, filtering by the current user's permitted orgs, and delete, which must succeed only
 * for the rostered shift. The second test stores entry time rows and reads the tip text the mobile
 * list shows for each shift.
 */
package kd.wtc.wtbd.fromplugin.web.shift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.mvc.list.ListView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;

class ShiftListTest {

    /**
     * RequestContext and the store are process-wide, so the store is emptied here and the test
     * resets the user itself.
     */
    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    /**
     * Collects one field from the rows that getData(0, 10) returns, in their order; each test
     * stores at most two shifts.
     */
    private static List<Object> column(ListView list, String key) {
        return list.getData(0, 10).stream().map(dy -> dy.get(key)).collect(Collectors.toList());
    }

    @Test
    void shiftListDeletesPastRostersOpensTheClockRuleAndKeepsToPermittedOrgs() {
        // S1 (org 10) uses clock rule R1 and is referenced by a wts_orgroster record; S2 (org 20)
        // is referenced by a wtbd_shiftgroup record.
        long rule = Forms.save("wtbd_takecardrule", "number", "R1");
        long rostered = Forms.save("wtbd_shift", "number", "S1", "createorg", 10L, "clockrule", Forms.load("wtbd_takecardrule", rule));
        long used = Forms.save("wtbd_shift", "number", "S2", "createorg", 20L);
        Forms.save("wts_orgroster", "shift", Forms.load("wtbd_shift", rostered));
        Forms.save("wtbd_shiftgroup", "shift", Forms.load("wtbd_shift", used));
        ListView list = Forms.list("wtbd_shift", "wtbd_shift");

        // Clicking the clockrule_name link on S1 is expected to open R1 as a child bill form in
        // VIEW status and to cancel the click's default handling.
        HyperLinkClickArgs args = list.hyperLinkClick("clockrule_name", rostered);
        BillShowParameter opened = (BillShowParameter) list.getChildren().get(0).getFormShowParameter();
        assertEquals(List.of("wtbd_takecardrule", OperationStatus.VIEW, rule), List.of(opened.getFormId(), opened.getStatus(), opened.getPkId()));
        assertTrue(args.isCancel());

        // User 77 is granted org 20 only, so a list built now shows just S2; the user goes back to
        // 1 before the delete, because the request context is shared by every later call.
        RequestContext.get().setCurrUserId(77L);
        WTCBizDataPermissionServiceImpl.getInstance().grant(77L, new HasPermOrgResult(false, List.of(20L)));
        assertEquals(List.of("S2"), column(Forms.list("wtbd_shift", "wtbd_shift"), "number"));
        RequestContext.get().setCurrUserId(1L);

        // With both shifts selected, only S1, the one referenced by a roster, is expected to be
        // deleted; S2 stays because a shift group references it.
        list.selectRows(rostered, used);
        assertEquals(List.of(rostered), list.invokeOperation("delete").getSuccessPkIds());
        assertEquals(List.of("S2"), column(list, "number"));
    }

    @Test
    void mobileListShowsEachShiftsEntryTip() {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        // Each pair is a start and end hour; 26 means 02:00 on the next day, so the second row
        // gets refendday 1 and an end of 26 % 24 * 3600 = 7200 seconds.
        int[][] times = {{9, 12}, {13, 26}};
        for (int[] time : times) {
            DynamicObject row = new DynamicObject();
            row.set("refstartday", "0");
            row.set("shiftstartdate", time[0] * 3600);
            row.set("refendday", time[1] > 24 ? "1" : "0");
            row.set("shiftenddate", time[1] % 24 * 3600);
            rows.add(row);
        }
        // S1 gets both time rows; S2 has none and must show an empty tip.
        Forms.save("wtbd_shift", "number", "S1", "entryentity", rows);
        Forms.save("wtbd_shift", "number", "S2");

        // Rows are joined with the line separator, and an end with refendday 1 takes the 次日
        // prefix: 13:00-次日02:00.
        assertEquals(List.of("09:00-12:00" + System.lineSeparator() + "13:00-次日02:00", ""),
                column(Forms.list("wtbd_mobshiftlist", "wtbd_shift"), "simplename"));
    }
}
