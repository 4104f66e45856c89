/*
 * Edit plugin for date types. It limits the dateproperty picker to the off-day and holiday
 * attributes, and it switches the bill to edit status after a modify operation has succeeded.
 * afterDoOperation sets hasEditRight, and every later click event the form passes to this plugin,
 * including those on the registered modify control, then calls setBillStatus.
 */
package kd.wtc.wtbd.fromplugin.web.datetype;

import java.util.EventObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.util.third.collect.Lists;

/**
 *
 * @description 日期类型
 */
public final class DateTypeEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    private static Log LOG = LogFactory.getLog(DateTypeEdit.class);

    /**
     * 操作后为true则可修改
     */
    private boolean hasEditRight = false;

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // The picker filter is attached only when the control is on the form. Registering modify
        // sends its clicks to click.
        BasedataEdit dateProp = getControl("dateproperty");
        if (dateProp != null) {
            dateProp.addBeforeF7SelectListener(this);
        }
        this.addClickListeners(new String[]{"modify"});
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // The filter matches basedata number against the codes of DateAttribute OFFDAY and
        // HOLIDAY. It is added to any filters already on the event.
        if ("dateproperty".equals(beforeF7SelectEvent.getProperty().getName())) {
            beforeF7SelectEvent.getCustomQFilters().add(
                    new QFilter("number", "in",
                            Lists.newArrayList(DateAttribute.OFFDAY.getCode(), DateAttribute.HOLIDAY.getCode())));
        }
    }

    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs){
        super.afterDoOperation(afterDoOperationEventArgs);
        // Both the modify key and a successful result are needed, so a failed modify leaves the
        // flag false.
        if ("modify".equals(afterDoOperationEventArgs.getOperateKey()) && afterDoOperationEventArgs.getOperationResult().isSuccess() ) {
            hasEditRight = true;
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if(hasEditRight){
            BillView  view = (BillView) this.getView();
            view.setBillStatus(BillOperationStatus.EDIT);
        }
    }

}
