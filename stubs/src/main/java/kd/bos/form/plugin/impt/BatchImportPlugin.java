// Stand-in for the platform host's batch-import plugin base: beforeSave is empty, as the host's is, and save stores the rows.
package kd.bos.form.plugin.impt;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BatchImportPlugin {
    private ImportContext context;

    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        this.context = ctx;
        return this;
    }

    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
    }

    public void save(List<ImportBillData> billdatas, ImportLogger logger) {
        beforeSave(billdatas, logger);
        HRBaseServiceHelper store = new HRBaseServiceHelper(context.getBillFormId());
        for (ImportBillData data : billdatas) {
            DynamicObject record = new DynamicObject(context.getBillFormId());
            data.getData().forEach(record::set);
            store.save(record);
        }
    }
}
