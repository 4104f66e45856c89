/*
 * Exercises the count-message forms through the Forms helper. Each test saves records, opens a
 * lookup, list or bill view on them, and asserts what the view shows, returns or refuses. The
 * lookup test checks two cases: confirming with nothing selected keeps the window open and shows a
 * message, while confirming a selection returns the first selected id and closes. The list tests
 * cover sort order, the type tree built from audited types, and filtering by tree node. They also
 * check that a new form takes the focused type, and that the new button's visibility depends on a
 * permission.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.tree.TreeNode;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class CountMsgListsTest {

    /**
     * Runs before each test so every test starts from an empty store of saved records, and the ids
     * and row counts it asserts hold.
     */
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

        // Rows are selected second and then first, so a returned value of second shows that the
        // first selected row wins, not the first saved record.
        lookup.selectRows(second, first);
        lookup.click("btnok");
        assertEquals(second, lookup.getReturnData());
        assertTrue(lookup.isClosed());
    }

    @Test
    void pageAndTypeListsShowNewestModifiedFirstThenNumber() {
        // M2 and M1 share modifytime 1000, so number breaks the tie: the expected order is M3
        // (2000), then M1, then M2.
        Forms.save("wtbd_countmsg", "number", "M2", "modifytime", new Date(1000));
        Forms.save("wtbd_countmsg", "number", "M3", "modifytime", new Date(2000));
        Forms.save("wtbd_countmsg", "number", "M1", "modifytime", new Date(1000));
        // Both list forms read the same wtbd_countmsg entity and must apply the identical
        // ordering.
        for (String formId : new String[]{"wtbd_countmsgpagelist", "wtbd_countmsgtypelist"}) {
            assertEquals(List.of("M3", "M1", "M2"), Forms.list(formId, "wtbd_countmsg").getData(0, 10).stream()
                    .map(dy -> dy.getString("number")).collect(Collectors.toList()));
        }
    }

    @Test
    void treeListsAuditedTypesFiltersByNodeAndHandsTheFocusedTypeToTheNewForm() {
        // Only the two status C types may become tree children, in save order; the status A type
        // must be left out.
        long first = Forms.save("wtbd_countmsgtype", "name", "考勤", "status", "C");
        Forms.save("wtbd_countmsgtype", "name", "加班", "status", "C");
        Forms.save("wtbd_countmsgtype", "name", "草稿", "status", "A");
        Forms.save("wtbd_countmsg", "number", "M1", "msgtype", Forms.load("wtbd_countmsgtype", first));
        Forms.save("wtbd_countmsg", "number", "M2");
        ListView list = Forms.list("wtbd_countmsg", "wtbd_countmsg");

        TreeNode root = list.getTreeModel().getRoot();
        assertEquals("全部", root.getText());
        assertEquals(List.of("考勤", "加班"), root.getChildren().stream().map(TreeNode::getText).collect(Collectors.toList()));
        // Refreshing the root node id -1 returns just the two audited child nodes.
        assertEquals(2, list.refreshNode("-1").size());
        // Before the grant further down, the new button is hidden and the page cache holds
        // createOrg 1; after the grant, isVisible returns null.
        assertEquals(List.of(false, "1"), List.of(list.isVisible("tblnew"), list.getPageCache().get("createOrg")));

        // Clicking the first type's node narrows the grid to M1, the only message linked to that
        // type; M2 has no type.
        list.treeNodeClick(String.valueOf(first));
        assertEquals(List.of("M1"), list.getData(0, 10).stream().map(dy -> dy.getString("number")).collect(Collectors.toList()));
        list.invokeOperation("new");
        FormView created = list.getChildren().get(0);
        // The form opened by new takes the focused node's type id as its msgtype, and ctrlstrategy
        // stays editable for the new record.
        assertEquals(first, created.getModel().getDataEntity().getLong("msgtype"));
        assertTrue(created.isEnable("ctrlstrategy"));
        // Clicking the root node -1 drops the filter, so both messages come back.
        list.treeNodeClick("-1");
        assertEquals(2, list.getData(0, 10).size());

        PermissionServiceHelper.grant(1L, null, "wtbd_countmsg", "47156aff000000ac");
        assertNull(Forms.list("wtbd_countmsg", "wtbd_countmsg").isVisible("tblnew"));
    }

    @Test
    void countMessageEditLocksStrategyUnlessNewAndHasNoTypeWithoutAParent() {
        long message = Forms.save("wtbd_countmsg", "number", "M1");
        // An existing message opened in VIEW status has ctrlstrategy locked; an ADDNEW bill opened
        // without a parent gets no msgtype.
        assertFalse(Forms.bill("wtbd_countmsg", OperationStatus.VIEW, message, null).isEnable("ctrlstrategy"));
        assertNull(Forms.bill("wtbd_countmsg", OperationStatus.ADDNEW, null, null).getModel().getValue("msgtype"));
    }
}
