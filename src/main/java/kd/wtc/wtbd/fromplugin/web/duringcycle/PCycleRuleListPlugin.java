/*
 * Read-only list of the cycle settings attached to one cycle rule. The opener passes the rule id
 * as a string in pkId. fillData loads that rule from wtbd_pcyclerule and copies each entry's
 * referenced configuration id into configid.
 */
package kd.wtc.wtbd.fromplugin.web.duringcycle;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @Description 周期策略对应的周期设置
 * 
 */
public class PCycleRuleListPlugin extends HRDynamicFormBasePlugin implements HyperLinkClickListener {

    @Override
    public void beforeBindData(EventObject object) {
        super.beforeBindData(object);
        IFormView view = this.getView();
        view.getFormShowParameter().setStatus(OperationStatus.VIEW);
        FormShowParameter formParam = view.getFormShowParameter();
        Map<String, Object> params = formParam.getCustomParams();
        // pkId must be a numeric string, because fillData parses it with Long.valueOf.
        String fid = (String)params.get("pkId");
        this.fillData(fid);
    }

    private void fillData(String fid) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_pcyclerule");
        DynamicObject ruleOb =
            helper.queryOne("entryentity.configid", new QFilter[]{new QFilter("id", "=", Long.valueOf(fid))});
        DynamicObjectCollection collection = ruleOb.getDynamicObjectCollection("entryentity");
        if (collection.size() == 0) {
            return;
        }
        int rowSize = collection.size();
        this.getModel().batchCreateNewEntryRow("entryentity", rowSize);
        // Rows are created up front and filled from the last index down. A null entry or null
        // reference at index i leaves only row i without a configid.
        for (int i = rowSize - 1; i >= 0; i--) {
            if (collection.get(i) == null || collection.get(i).getDynamicObject(1) == null) {
                continue;
            }
            // getDynamicObject(1) reads the entry's property at position 1, and its id is the
            // value configid takes.
            this.getModel().setValue("configid", collection.get(i).getDynamicObject(1).get("id"), i);
        }
    }


    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {}

}
