// Stand-in for the HR layer's event before an import calls the operation.
package kd.hr.impt.common.plugin;

import java.util.Map;

import kd.bos.dataentity.OperateOption;

public class BeforeCallOperationEventArgs {
    private final Map<String, OperateOption> operateOptions;

    public BeforeCallOperationEventArgs(Map<String, OperateOption> operateOptions) {
        this.operateOptions = operateOptions;
    }

    public Map<String, OperateOption> getOperateOptions() {
        return operateOptions;
    }
}
