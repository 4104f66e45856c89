/*
 * Shows a read-only list of rest cycles. Before binding, it forces view status and reads id,
 * startDate and attPersonId from the custom parameters the opener passed. It then asks
 * CircleCalHelper for the computed cycles and copies each CircleRestVo into one row of
 * entryentity. Nothing is saved; the rows exist only for display.
 */
package kd.wtc.wtbd.fromplugin.web.duringcycle;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.model.CircleRestVo;
import kd.wtc.wtbs.business.util.duringcycle.CircleCalHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 循环休息列表页面插件
 */
public final class CircleRestListPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void beforeBindData(EventObject object) {
        super.beforeBindData(object);
        IFormView view = this.getView();
        view.getFormShowParameter().setStatus(OperationStatus.VIEW);
        FormShowParameter formParam = view.getFormShowParameter();
        Map<String, Object> params = formParam.getCustomParams();
        Long id = (Long)params.get("id");
        // Concatenating an empty string turns the raw parameter into text for str2Date, whatever
        // type the opener passed.
        Date startDate = WTCDateUtils.str2Date(params.get("startDate") + "", null);
        Long attPersonId = (Long)params.get("attPersonId");
        List<CircleRestVo> circleList = CircleCalHelper.getCircle(id, startDate, attPersonId);
        this.fillData(circleList);
    }

    private void fillData(List<CircleRestVo> circle){
        // With no cycles, rows without data are removed so the grid shows nothing instead of blank
        // rows.
        if (CollectionUtils.isEmpty(circle)) {
            this.getModel().clearNoDataRow();
        } else {
            int size = circle.size();
            // All rows are created in one batch first, and row i then receives the fields of
            // circle.get(i). List order therefore becomes row order, even though the loop runs
            // from the last index down to 0.
            this.getModel().batchCreateNewEntryRow("entryentity", circle.size());
            for (int i = size - 1 ; i >=0 ; i--) {
                // The row number is the letter A followed by the cycle's index, so index 3 gives
                // A3.
                this.getModel().setValue("number","A" + circle.get(i).getIndex(), i);
                this.getModel().setValue("circleunit", circle.get(i).getCircleUnit(), i);
                this.getModel().setValue("cirvalue", circle.get(i).getCirValue(), i);
                this.getModel().setValue("appointenddate", circle.get(i).getAppointEndDate(), i);
                this.getModel().setValue("interval", circle.get(i).getInterval(), i);
                this.getModel().setValue("intervalunit", circle.get(i).getIntervalUnit(), i);
                this.getModel().setValue("startdate", circle.get(i).getStartDate(), i);
                this.getModel().setValue("enddate", circle.get(i).getEndDate(), i);
                this.getModel().setValue("cirday", circle.get(i).getCirDay(), i);
                this.getModel().setValue("assign", circle.get(i).getAssign(), i);
                this.getModel().setValue("assigntype", circle.get(i).getAssignType(), i);
                this.getModel().setValue("assignunit", circle.get(i).getAssignUnit(), i);
                this.getModel().setValue("assigndate", circle.get(i).getAssignDate(), i);
            }
        }

    }

}
