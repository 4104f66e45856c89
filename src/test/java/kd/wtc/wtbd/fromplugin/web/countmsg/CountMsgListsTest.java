package kd.wtc.wtbd.fromplugin.web.countmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class CountMsgListsTest {

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    @Test
    void pickReturnsTheFirstSelectedRowAndClosesOrAsksForARow() {
        long first = Forms.save("wtbd_countmsg", "number", "M1");
        long second = Forms.save("wtbd_countmsg", "number", "M2");
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("wtbd_countmsgf7");
        parameter.setBillFormId("wtbd_countmsg");
        FormView parent = Forms.form("wtbd_pcycleconfigtrial", Map.of(), null);
        ListView lookup = (ListView) FormView.show(parameter, parent);

        lookup.click("btnok");
        assertEquals(List.of("没有选中行"), lookup.getMessages());
        assertFalse(lookup.isClosed());

        lookup.selectRows(second, first);
        lookup.click("btnok");
        assertEquals(second, lookup.getReturnData());
        assertTrue(lookup.isClosed());
    }

    @Test
    void pageAndTypeListsShowNewestModifiedFirstThenNumber() {
        Forms.save("wtbd_countmsg", "number", "M2", "modifytime", new Date(1000));
        Forms.save("wtbd_countmsg", "number", "M3", "modifytime", new Date(2000));
        Forms.save("wtbd_countmsg", "number", "M1", "modifytime", new Date(1000));
        for (String formId : new String[]{"wtbd_countmsgpagelist", "wtbd_countmsgtypelist"}) {
            assertEquals(List.of("M3", "M1", "M2"), Forms.list(formId, "wtbd_countmsg").getData(0, 10).stream()
                    .map(dy -> dy.getString("number")).collect(Collectors.toList()));
        }
    }
}
