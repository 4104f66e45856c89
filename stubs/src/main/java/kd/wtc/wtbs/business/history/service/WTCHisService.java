// Stand-in for the time-attendance history service: which history page a form shows.
package kd.wtc.wtbs.business.history.service;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.constants.history.HisPageEnum;

public class WTCHisService {

    public static HisPageEnum getHisPage(FormShowParameter parameter) {
        Object option = parameter.getCustomParam("option");
        if ("insertdata_his".equals(option)) {
            return HisPageEnum.NEW_VERSION_PAGE;
        }
        return "revise_his".equals(option) ? HisPageEnum.REVISE_VERSION_PAGE : HisPageEnum.NOT_HIS_PAGE;
    }

    public static boolean isNonHisAddNewOrEdit(IFormView view) {
        OperationStatus status = view.getFormShowParameter().getStatus();
        return getHisPage(view.getFormShowParameter()) == HisPageEnum.NOT_HIS_PAGE
                && (status == OperationStatus.ADDNEW || status == OperationStatus.EDIT);
    }
}
