// Stand-in for the HR layer's batch-import plugin base of history-model entities.
package kd.hr.hbp.formplugin.web.history.impt;

import kd.bos.form.plugin.impt.BatchImportPlugin;

public class HisModelBatchImportPlugin extends BatchImportPlugin {
}
