// Stand-in for the platform host's batch-import context; the import window's view is kept in its private field "view".
package kd.bos.form.plugin.impt;

import kd.bos.form.IFormView;

public class ImportContext {
    private final IFormView view;
    private final String billFormId;

    public ImportContext(IFormView view, String billFormId) {
        this.view = view;
        this.billFormId = billFormId;
    }

    public String getBillFormId() {
        return billFormId;
    }
}
