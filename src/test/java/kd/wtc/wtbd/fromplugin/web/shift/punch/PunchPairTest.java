/*
 * Checks the punch-card pair forms: delete rules on the pair list and the state of the pair edit
 * form. The delete test runs one list through a series of refused deletes, and each refusal adds
 * one message in order. It then removes the blocking reference and deletes again. The form test
 * opens pair 1001 in view status and a new pair in add status, and checks which controls are
 * enabled or visible and which numbers a new pair is given.
 */
package kd.wtc.wtbd.fromplugin.web.shift.punch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class PunchPairTest {

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    @Test
    void deleteOneUnusedPairOfTheHighestIndexAtATime() {
        // Two pairs with index 5 and 6; PCP6 holds the highest index.
        long fifth = Forms.save("wtbd_punchcardpair", "number", "PCP5", "index", 5);
        long sixth = Forms.save("wtbd_punchcardpair", "number", "PCP6", "index", 6);
        ListView list = Forms.list("wtbd_punchcardpair", "wtbd_punchcardpair");

        // Each refused delete returns null instead of an operation result and adds one message:
        // the first refusal is for selecting more than one row, the second for a row whose index
        // is not the highest.
        list.selectRows(fifth, sixth);
        assertNull(list.invokeOperation("delete"));
        list.selectRows(fifth);
        assertNull(list.invokeOperation("delete"));
        // A shift named 早班 refers to PCP6 through its entry field punchcardpairid, so deleting
        // PCP6 is refused with a message that names the shift.
        DynamicObject row = new DynamicObject();
        row.set("punchcardpairid", Forms.load("wtbd_punchcardpair", sixth));
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(row);
        long shift = Forms.save("wtbd_shift", "name", "早班", "entryentity", rows);
        list.selectRows(sixth);
        assertNull(list.invokeOperation("delete"));
        assertEquals(List.of("仅支持选中单条数据进行删除。", "只可选中最大编码值的数据执行删除操作。", "该数据已被早班引用，删除失败。"), list.getMessages());

        // Once that shift is gone, the same selection (PCP6) is deleted, so loading it gives null.
        new HRBaseServiceHelper("wtbd_shift").deleteByPk(shift);
        list.invokeOperation("delete");
        assertNull(Forms.load("wtbd_punchcardpair", sixth));
        // For id 1001 the delete returns a result object, unlike the null returned by the refusals
        // above.
        list.selectRows(1001L);
        assertNotNull(list.invokeOperation("delete"));
    }

    @Test
    void presetPairIsReadOnlyAndANewPairTakesTheNextNumbers() {
        // Pair 1001 opened in VIEW expects description disabled, buttoncancel1 shown, and
        // buttoncancel and buttonsave hidden.
        FormView preset = Forms.bill("wtbd_punchcardpair", OperationStatus.VIEW, 1001L, null);
        assertEquals(List.of(false, true, false, false), List.of(preset.isEnable("description"), preset.isVisible("buttoncancel1"),
                preset.isVisible("buttoncancel"), preset.isVisible("buttonsave")));

        // With the store emptied, a new pair is numbered 5 in its number, name and index, and gets
        // two entry rows whose codes and punch names carry the same 5.
        FormView created = Forms.bill("wtbd_punchcardpair", OperationStatus.ADDNEW, null, null);
        DynamicObject pair = created.getModel().getDataEntity();
        assertEquals(List.of("PCP5", "打卡配对5", 5), List.of(pair.get("number"), pair.getString("name"), pair.get("index")));
        DynamicObjectCollection points = pair.getDynamicObjectCollection("entryentity");
        assertEquals(List.of("IN5", "上班5", "OUT5", "下班5"), List.of(points.get(0).get("numberentry"), points.get(0).get("punch"),
                points.get(1).get("numberentry"), points.get(1).get("punch")));
        // In ADDNEW the pattern reverses: buttoncancel1 is hidden and buttonsave is shown.
        assertEquals(List.of(false, true), List.of(created.isVisible("buttoncancel1"), created.isVisible("buttonsave")));
    }
}
