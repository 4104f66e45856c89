/*
 * Changes only the delete operation on the date-type list. Before delete runs, its
 * ignorerefentityids variable is set to wts_personroster and wts_personrosterhis. Other
 * operations, and sources that are not FormOperate, pass through unchanged.
 */
package kd.wtc.wtbd.fromplugin.web.datetype;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 日期类型
 *
 */
public final class DateTypeList extends HRDataBaseList {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if(args.getSource() instanceof FormOperate) {
            FormOperate operate = (FormOperate) args.getSource();
            if ("delete".equals(operate.getOperateKey()) && operate.getOption() != null) {
                // 不校验名册
                operate.getOption().setVariableValue("ignorerefentityids", "wts_personroster,wts_personrosterhis");
            }
        }
    }
}
