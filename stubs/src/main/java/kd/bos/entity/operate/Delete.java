// Stand-in for the platform host's delete operation.
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

public class Delete extends FormOperate {

    public Delete(String operateKey) {
        super(operateKey);
    }
}
