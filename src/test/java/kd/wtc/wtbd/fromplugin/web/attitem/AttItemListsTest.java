package kd.wtc.wtbd.fromplugin.web.attitem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class AttItemListsTest {

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    private static List<String> numbers(ListView list) {
        return list.getData(0, 10).stream().map(dy -> dy.getString("number")).collect(Collectors.toList());
    }

    @Test
    void historyLookupExcludesOriginalItemsUnlessAsked() {
        Forms.save("wtbd_attitem", "number", "A1", "isorginattitem", true);
        Forms.save("wtbd_attitem", "number", "A2");

        assertEquals(List.of("A2"), numbers(Forms.list("wtbd_hislistf7", "wtbd_attitem")));
        ListView asked = Forms.list("wtbd_hislistf7", "wtbd_attitem");
        asked.getFormShowParameter().setCustomParam("isorginattitem", true);
        assertEquals(List.of("A1", "A2"), numbers(asked));
        assertEquals(List.of("A1", "A2"), numbers(Forms.list("wtbd_attitem", "wtbd_attitem")));
    }

    @Test
    void attendanceTagListListsItsRecords() {
        Forms.save("wtbd_attendtag", "number", "T1");
        Forms.save("wtbd_attendtag", "number", "T2");
        assertEquals(List.of("T1", "T2"), numbers(Forms.list("wtbd_attendtag", "wtbd_attendtag")));
    }
}
