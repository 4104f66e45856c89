/*
 * Checks the date-type bill and list. The dateproperty lookup must offer only some of the saved
 * date properties, and one click on modify must move the bill from view status to edit. Deleting
 * from the list must remove a type that only a roster refers to, and keep a type that a holiday
 * record refers to.
 */
package kd.wtc.wtbd.fromplugin.web.datetype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class DateTypeTest {

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    @Test
    void lookupOffersOffDayAndHolidayAndOneModifyClickEdits() {
        // Three date properties numbered 1 to 3 are saved; the lookup must offer 2 and 3 and leave
        // 1 out.
        for (String number : new String[]{"1", "2", "3"}) {
            Forms.save("wtbd_dateproperty", "number", number);
        }
        long id = Forms.save("wtbd_datetype", "number", "DT01");
        BillView view = (BillView) Forms.bill("wtbd_datetype", OperationStatus.VIEW, id, null);

        Set<String> offered = Arrays.stream(view.showF7("dateproperty")).map(dy -> dy.getString("number")).collect(Collectors.toSet());
        assertEquals(Set.of("2", "3"), offered);

        assertEquals(BillOperationStatus.VIEW, view.getBillStatus());
        // A single modify click is enough to switch the bill status from VIEW to EDIT.
        view.click("modify");
        assertEquals(BillOperationStatus.EDIT, view.getBillStatus());
    }

    @Test
    void deleteIgnoresRosterReferencesOnly() {
        long rostered = Forms.save("wtbd_datetype", "number", "DT01");
        long used = Forms.save("wtbd_datetype", "number", "DT02");
        // The roster reference goes on rostered and the holiday reference on used, so the delete
        // result tells the two kinds of reference apart.
        Forms.save("wts_personroster", "datetype", Forms.load("wtbd_datetype", rostered));
        Forms.save("wtbd_holiday", "datetype", Forms.load("wtbd_datetype", used));
        ListView list = Forms.list("wtbd_datetype", "wtbd_datetype");

        // Both types are selected together, so one delete operation reports per row. Only the
        // rostered id is in the success list; the holiday-referenced type survives with its number
        // unchanged.
        list.selectRows(rostered, used);
        OperationResult result = list.invokeOperation("delete");

        assertEquals(List.of(rostered), result.getSuccessPkIds());
        assertNull(Forms.load("wtbd_datetype", rostered));
        assertEquals("DT02", Forms.load("wtbd_datetype", used).getString("number"));
    }
}
