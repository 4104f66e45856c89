/*
 * Dialog for a cycle trial calculation. On confirm it requires a reference date, then sends the
 * date back to the opening form together with the proenddate, cycunit and id values the opener
 * passed in.
 */
package kd.wtc.wtbd.fromplugin.web.duringcycle;

import java.util.HashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * @Description 周期试算
 * 
 */
public final class PcycleConfigTrialPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        if ("confirm".equals(operateKey)) {
            Object selectRefDate = this.getModel().getValue("selectrefdate");
            // Without a date, the operation is cancelled and a tip is shown, so the parent never
            // receives a result.
            if (selectRefDate == null) {
                args.setCancel(true);
                this.getView().showTipNotification(
                    ResManager.loadKDString("请按要求填写“参照日期”。", "PcycleConfigTrialPlugin_0", "wtc-wtbd-formplugin", new Object[0]));
                return;
            }
            // Sized for exactly the four entries added below.
            HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(4);
            map.put("selectRefDate", selectRefDate);
            map.put("proenddate", this.getView().getFormShowParameter().getCustomParam("proenddate"));
            map.put("cycunit", this.getView().getFormShowParameter().getCustomParam("cycunit"));
            map.put("id", this.getView().getFormShowParameter().getCustomParam("id"));
            this.getView().returnDataToParent(map);
        }
    }

}
