/*
 * Configures the punch-card pair edit form. After data is bound, a system-preset record gets a
 * read-only description and only a close button, while other records get cancel and save buttons.
 * When a new record is created in add mode, GeneratorNumberService supplies the number, the name,
 * two entry rows and the index.
 */
package kd.wtc.wtbd.fromplugin.web.shift.punch;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.punch.GeneratorNumberService;

/**
 * describe: 打卡制-打卡点
 */
public final class PunchEdit extends HRDataBaseEdit {

    private static final String CANCEL = "buttoncancel";
    private static final String CLOSE = "buttoncancel1";
    private static final String SAVE = "buttonsave";

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        // The preset flag picks one of two button sets, so that exactly one of close or
        // cancel/save is visible.
        if (getModel().getDataEntity().getBoolean("issyspreset")) {
            this.getView().setEnable(Boolean.FALSE, "description");
            this.getView().setVisible(Boolean.TRUE, CLOSE);
            this.getView().setVisible(Boolean.FALSE, CANCEL, SAVE);
        } else {
            this.getView().setVisible(Boolean.FALSE, CLOSE);
            this.getView().setVisible(Boolean.TRUE, CANCEL, SAVE);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        fillPage();
    }

    /**
     * 页面赋值
     * 赋值或定义当前页面的各种变量
     */
    private void fillPage() {
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // Prefilling runs only in ADDNEW status, so opening an existing record for view or edit
        // leaves its stored values untouched.
        if (status == OperationStatus.ADDNEW) {
            GeneratorNumberService generatorNumber = new GeneratorNumberService();
            this.getModel().setValue("number", generatorNumber.getNumberPrefix());
            this.getModel().setValue("name", ResManager.getLocaleString(generatorNumber.getNamePrefix(), "GeneratorNumberService_0", "wtc-wtbd-business"));
            // Entry row 0 is filled as the punch-in point and row 1 as the punch-out point, each
            // with its own number and name prefix.
            this.getModel().setValue("numberentry", generatorNumber.getPunchInPrefix(), 0);
            this.getModel().setValue("punch", generatorNumber.getPunchInNamePrefix(), 0);
            this.getModel().setValue("numberentry", generatorNumber.getPunchOutPrefix(), 1);
            this.getModel().setValue("punch", generatorNumber.getPunchOutNamePrefix(), 1);
            this.getModel().setValue("index", generatorNumber.getNum());
        }
    }
}
