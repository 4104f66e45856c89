/*
 * Edit form for date settings, where adjusttype (A, B or C) decides which adjustment fields
 * matter. The same switch on type appears twice. setMustInput marks the relevant fields mandatory
 * when an existing record loads or when adjusttype or adjustmonth changes. beforeDoOperation
 * blanks the irrelevant fields on save and submit so stale values are not stored. Any other type
 * value leaves both rules untouched.
 */
package kd.wtc.wtbd.fromplugin.web.duringcycle;

import java.util.Arrays;
import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description 日期设置编辑界面
 * 
 */
public final class CycDateSetEdit extends HRDataBaseEdit {

    @Override
    public void beforeBindData(EventObject object) {
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        // New records skip this step, so their mandatory marks are first set when adjusttype or
        // adjustmonth changes.
        if (operationStatus != OperationStatus.ADDNEW) {
            // 非新增状态时，根据调整类型设置必录规则
            this.setMustInput();
        }
        String type = this.getModel().getDataEntity().getString("adjusttype");
        // 如果是编辑状态，且不是B类型的，给adjustvalue字段赋值空
        if (operationStatus == OperationStatus.EDIT && !"B".equals(type)) {
            this.getModel().setValue("adjustvalue", null);
        }
        // Resets the dirty flag so the clearing above does not count as a user change.
        this.getModel().setDataChanged(false);
    }

    /**
     * 调整类型或调整月份修改时，重新设置相关字段的必录规则
     * 
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        switch (name) {
            case "adjusttype":
            case "adjustmonth": {
                // 设置必录规则
                setMustInput();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据调整类型设置相关字段的必录规则
     *
     */
    private void setMustInput() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String type = dataEntity.getString("adjusttype");
        String adjustMonth = dataEntity.getString("adjustmonth");
        // Type A requires adjustmonth and adjustdate, type B requires adjustdic, adjustunit and
        // adjustvalue, and type C requires none of them. Each branch also clears the mark on the
        // other group, so switching type leaves no stale requirement.
        switch (type) {
            case "A":
                this.setFieldsMustInput(true, "adjustmonth", "adjustdate");
                this.setFieldsMustInput(false, "adjustdic", "adjustunit", "adjustvalue");
                // 只有调整月份为D时，distanceequal才必录
                this.setFieldsMustInput("D".equals(adjustMonth), "distanceequal");
                break; 
            case "B":
                this.setFieldsMustInput(true, "adjustdic", "adjustunit", "adjustvalue");
                this.setFieldsMustInput(false, "adjustmonth", "adjustdate", "distanceequal");
                break;
            case "C":
                this.setFieldsMustInput(false, "adjustmonth", "adjustdate", "distanceequal", "adjustdic", "adjustunit", "adjustvalue");
                break;
            default:
                break;
        }
    }

    /**
     * 保存、提交时，重设与调整类型无关的字段
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
            case "save":
            case "submit":
            case "submitandaudit":
                // This runs before the operation executes, so the blanked values are what gets
                // saved. For example, type A with adjustmonth C clears adjustdic, adjustunit and
                // distanceequal and sets adjustvalue to 1.
                DynamicObject dataEntity = this.getModel().getDataEntity();
                String type = dataEntity.getString("adjusttype");
                String adjustMonth = dataEntity.getString("adjustmonth");
                switch (type) {
                    case "A":
                        this.setFieldsSetNull("adjustdic", "adjustunit", "adjustvalue");
                        if (!"D".equals(adjustMonth)) {
                            this.setFieldsSetNull("distanceequal");
                        }
                        break;
                    case "B":
                        this.setFieldsSetNull("adjustmonth", "adjustdate", "distanceequal");
                        break;
                    case "C":
                        this.setFieldsSetNull("adjustmonth", "adjustdate", "distanceequal", "adjustdic", "adjustunit", "adjustvalue");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置页面多个字段校验状态
     * 
     * @param need 是否必录
     * @param fieldNames 页面字段
     */
    private void setFieldsMustInput(boolean need, String... fieldNames){
        Arrays.stream(fieldNames).forEach(fieldName -> {
            FieldEdit control = this.getControl(fieldName);
            control.setMustInput(need);
        });
    }

    /**
     * 设置页面多个字段为null，adjustvalue设为1
     *
     * @param fieldNames 页面字段
     */
    private void setFieldsSetNull(String... fieldNames){
        // adjustvalue is given 1 instead of null, so it never ends up empty after save; every
        // other listed field becomes null.
        Arrays.stream(fieldNames).forEach(fieldName -> {
            if ("adjustvalue".equals(fieldName)){
                this.getModel().setValue(fieldName, 1);
            } else {
                this.getModel().setValue(fieldName, null);
            }
        });
    }

}
