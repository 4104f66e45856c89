/*
 * Prepares the count-message edit form before its data is bound. Records that are not being added
 * get ctrlstrategy locked. New records take msgtype from the node ID the parent list cached under
 * its own page ID. If there is no parent view, msgtype is left unset.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.common.utils.WtbdCacheHelper;

/**
 *
 * @description 定时计数关联界面-计数信息
 **/
public final class CountMsgEdit extends HRDataBaseEdit {

    @Override
    public void beforeBindData(EventObject object) {
        super.beforeBindData(object);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if(status != OperationStatus.ADDNEW){
            getView().setEnable(Boolean.FALSE, new String[] {"ctrlstrategy"});
        }else{
            IFormView parentView = this.getView().getParentView();
            if (parentView == null) {
                return;
            }
            String pageId = parentView.getPageId();
            String focusNodeId = WtbdCacheHelper.getCache(pageId);
            getModel().setValue("msgtype",focusNodeId);
        }
    }

}
