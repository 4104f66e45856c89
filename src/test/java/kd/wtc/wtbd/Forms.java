/*
 * Test helper that opens bill, generic and list views by building the matching show parameter and
 * handing it to FormView.show. It also seeds and reads records by entity name through
 * HRBaseServiceHelper. Tests call save first to put data in place, then open a form or list and
 * read what it shows.
 */
package kd.wtc.wtbd;

import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Opens forms through the stand-in host and puts records in its store, as a user's session would. */
public final class Forms {

    private Forms() {
    }

    /**
     * An ADDNEW status with a non-null pk is how the edit tests open a copy of an existing record.
     */
    public static FormView bill(String formId, OperationStatus status, Object pk, FormView parent) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setStatus(status);
        parameter.setPkId(pk);
        return FormView.show(parameter, parent);
    }

    public static FormView form(String formId, Map<String, Object> params, FormView parent) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        // Every entry of params becomes a custom parameter that the form's plugins can read when
        // it opens.
        parameter.getCustomParams().putAll(params);
        return FormView.show(parameter, parent);
    }

    public static ListView list(String formId, String entity) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        parameter.setBillFormId(entity);
        // The list always opens without a parent, and its bill form is the entity whose records it
        // lists.
        return (ListView) FormView.show(parameter, null);
    }

    /** Saves a record of the given key-value pairs and returns its id. */
    public static long save(String entity, Object... keyValues) {
        DynamicObject record = new DynamicObject(entity);
        // keyValues alternates field name and value. An odd count makes keyValues[i + 1] throw,
        // and a key that is not a String fails the cast.
        for (int i = 0; i < keyValues.length; i += 2) {
            record.set((String) keyValues[i], keyValues[i + 1]);
        }
        // The id comes back from save and is cast to Long.
        return (Long) new HRBaseServiceHelper(entity).save(record);
    }

    public static DynamicObject load(String entity, long id) {
        return new HRBaseServiceHelper(entity).loadSingle(id);
    }
}
