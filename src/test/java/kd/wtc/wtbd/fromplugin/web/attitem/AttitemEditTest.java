/*
 * Tests of the attendance item edit form, driven by setting values on its model and reading back
 * combo choices, values and enabled state. They cover dependent fields, opening a new version of a
 * saved item, and copying an item.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.mvc.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.Forms;

class AttitemEditTest {

    /**
     * Clears the store so the record saved in one test is not visible in another.
     */
    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    /**
     * Returns the option values of a combo control in their listed order.
     */
    private static List<String> choices(FormView view, String key) {
        return ((ComboEdit) view.getControl(key)).getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    @Test
    void unitFollowsDataTypeItemTypeFollowsAccumulationAndIsSaveOffClearsPrecision() {
        FormView view = Forms.bill("wtbd_attitem", OperationStatus.ADDNEW, null, null);
        IDataModel model = view.getModel();
        assertEquals(5, choices(view, "unit").size());
        model.setValue("datatype", "0");
        assertEquals(List.of("time"), choices(view, "unit"));
        assertEquals("time", model.getValue("unit"));
        model.setValue("datatype", "1");
        assertEquals(List.of("day", "hour", "minute", "second"), choices(view, "unit"));
        assertNull(model.getValue("unit"));

        // Turning accumulation on drops item type "3" from the choices, clears the chosen "3" and
        // sets issave to true. Turning it off restores "3" and clears accumulationset.
        model.setValue("itemtype", "3");
        model.setValue("accumulationset", "A");
        model.setValue("isaccumulation", true);
        assertEquals(List.of("1", "2"), choices(view, "itemtype"));
        assertEquals(List.of(true, ""), List.of(model.getValue("issave"), model.getDataEntity().getString("itemtype")));
        model.setValue("isaccumulation", false);
        assertEquals(List.of("1", "2", "3"), choices(view, "itemtype"));
        assertNull(model.getValue("accumulationset"));

        model.setValue("itemtype", "1");
        model.setValue("dataaccuracy", "2");
        model.setValue("precisiontail", "1");
        // Switching issave off clears data accuracy, precision tail and item type together.
        model.setValue("issave", false);
        assertEquals(List.of("", "", ""), List.of(model.getDataEntity().getString("dataaccuracy"),
                model.getDataEntity().getString("precisiontail"), model.getDataEntity().getString("itemtype")));
    }

    @Test
    void newVersionCopiesAndLocksTheBaseAndACopyHasNoNumber() {
        long base = Forms.save("wtbd_attitem", "number", "AI01", "datatype", "1", "unit", "hour", "issave", true, "itemtype", "2",
                "status", "C");
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("wtbd_attitem");
        parameter.getCustomParams().putAll(Map.of("option", "insertdata_his", "boid", base));
        FormView version = FormView.show(parameter, null);
        assertEquals(List.of("AI01", "hour", "2", true), List.of(version.getModel().getValue("number"), version.getModel().getValue("unit"),
                version.getModel().getValue("itemtype"), version.getModel().getValue("issave")));
        assertFalse(version.isEnable("unit"));
        assertFalse(version.isEnable("itemtype"));

        FormView copy = Forms.bill("wtbd_attitem", OperationStatus.ADDNEW, base, null);
        assertNull(copy.getModel().getValue("number"));
        assertEquals(List.of(true, true), List.of(copy.isEnable("unit"), copy.getModel().getDataEntity().getLong("id") == 0));
    }
}
