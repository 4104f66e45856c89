package kd.wtc.wtbd.fromplugin.web.datetype;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.mvc.bill.BillView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class DateTypeTest {

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    @Test
    void lookupOffersOffDayAndHolidayAndModifyThenClickEdits() {
        for (String number : new String[]{"1", "2", "3"}) {
            Forms.save("wtbd_dateproperty", "number", number);
        }
        long id = Forms.save("wtbd_datetype", "number", "DT01");
        BillView view = (BillView) Forms.bill("wtbd_datetype", OperationStatus.VIEW, id, null);

        Set<String> offered = Arrays.stream(view.showF7("dateproperty")).map(dy -> dy.getString("number")).collect(Collectors.toSet());
        assertEquals(Set.of("2", "3"), offered);

        view.click("modify");
        assertEquals(BillOperationStatus.VIEW, view.getBillStatus());
        view.invokeOperation("modify");
        view.click("modify");
        assertEquals(BillOperationStatus.EDIT, view.getBillStatus());
    }
}
