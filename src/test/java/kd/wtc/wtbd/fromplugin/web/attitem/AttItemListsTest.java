/*
 * Tests of the attendance item lists. Each test seeds records with Forms.save, opens a list by
 * form id and entity, and checks which numbers it shows and in what order. A list may first be
 * given custom parameters, which are read when its rows are fetched.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class AttItemListsTest {

    /**
     * Emptying the store before each test keeps records from one test out of the next test's
     * lists.
     */
    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    /**
     * Reads only the first page, ten rows from offset 0, which is enough for the few records each
     * test saves.
     */
    private static List<String> numbers(ListView list) {
        return list.getData(0, 10).stream().map(dy -> dy.getString("number")).collect(Collectors.toList());
    }

    @Test
    void historyLookupExcludesOriginalItemsUnlessAsked() {
        Forms.save("wtbd_attitem", "number", "A1", "isorginattitem", true);
        Forms.save("wtbd_attitem", "number", "A2");

        assertEquals(List.of("A2"), numbers(Forms.list("wtbd_hislistf7", "wtbd_attitem")));
        ListView asked = Forms.list("wtbd_hislistf7", "wtbd_attitem");
        // The parameter is set after the view opens but before getData, so it takes effect when
        // the rows are fetched.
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

    /**
     * Saves a wtbd_attitem_ex record with the same fixed fields each time; only the number and
     * whether it is the current version change.
     */
    private static long item(String number, boolean current) {
        return Forms.save("wtbd_attitem_ex", "number", number, "itemtype", "1", "datatype", "1", "enable", "1", "status", "C",
                "unit", "hour", "issave", true, "firstbsed", new Date(0), "iscurrentversion", current);
    }

    @Test
    void extendedListLabelsCurrentItemsLongestOwnConfigFirstAndPages() {
        long a = item("A", true);
        long b = item("B", true);
        item("C", true);
        item("D", false);
        // The serialize-then-parse round trip turns the maps into a fastjson JSONArray, the form
        // that the attItems parameter is passed in.
        JSONArray attItems = JSONArray.parseArray(JSONArray.toJSONString(List.of(Map.of("id", a, "propertyName", "配置一", "attributeName", "属性"),
                Map.of("id", a, "propertyName", "配置二", "attributeName", "属性"), Map.of("id", b, "propertyName", "配置三", "attributeName", "属性"))));
        ListView list = Forms.list("wtbd_attitem_ex", "wtbd_attitem_ex");
        list.getFormShowParameter().getCustomParams().putAll(Map.of("attItems", attItems, "bsed", "2026-06-01 00:00:00"));

        DynamicObjectCollection first = list.getData(0, 2);
        assertEquals(List.of("A", "B"), first.stream().map(dy -> dy.getString("number")).collect(Collectors.toList()));
        assertEquals(Set.of("配置一", "配置二"), Set.of(first.get(0).getString("ownconfig").split("，")));
        assertEquals("属性", first.get(0).getString("exprop"));
        assertEquals(List.of("C"), list.getData(2, 2).stream().map(dy -> dy.getString("number")).collect(Collectors.toList()));
    }
}
