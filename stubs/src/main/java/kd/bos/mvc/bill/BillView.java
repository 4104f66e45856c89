// Stand-in for the platform host's bill view: a form view with a bill status.
package kd.bos.mvc.bill;

import kd.bos.bill.BillOperationStatus;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.FormView;

public class BillView extends FormView {
    private BillOperationStatus billStatus;

    public BillView(FormShowParameter parameter, FormView parent) {
        super(parameter, EntityMetadataCache.getDataEntityType(parameter.getFormId()), "plugins", parent);
        this.billStatus = BillOperationStatus.valueOf(parameter.getStatus().name());
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }
}
