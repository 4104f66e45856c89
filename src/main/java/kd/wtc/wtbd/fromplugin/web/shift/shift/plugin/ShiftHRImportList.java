/*
 * Plugin for the HR import of shifts. It registers a custom validator that normalises each row's
 * shift colour and logs an error for a rest shift that lacks the rest-day punch flag. Before the
 * operation is called, it marks the wtbd_shift operation option as coming from HR import. The
 * validator callback reaches the outer instance to run onValidator on every bill.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hies.common.dto.WriteRowLogParam;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hr.impt.core.validate.AbstractValidateHandler;
import kd.wtc.wtbd.common.shift.ShiftCommonKDStringHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 描述：班次-HR导入
 */
public class ShiftHRImportList extends HRDataBaseList implements HRImportPlugin {

    @Override
    public void beforeInitValidator(BeforeInitValidatorEventArgs args) {
        HRImportPlugin.super.beforeInitValidator(args);
        // The custom validator replaces the CUSTOM_VALIDATOR slot and declares the AFTER order
        // through setValidatorRole.
        args.setValidator(ValidatorEnum.CUSTOM_VALIDATOR, new AbstractValidateHandler() {
            @Override
            public ValidatorOrderEnum setValidatorRole() {
                return ValidatorOrderEnum.AFTER;
            }

            @Override
            public void validate(List<ImportBillData> list, ImportLog importLog) {
                if (WTCCollections.isEmpty(list)) {
                    return;
                }
                for (ImportBillData data : list) {
                    // Only the wtbd_shift sub-object of each bill is checked. onValidator also
                    // writes the normalised colour back into that JSON.
                    JSONObject shiftJSONObj = data.getData().getJSONObject("wtbd_shift");
                    String failMsg = ShiftHRImportList.this.onValidator(shiftJSONObj);
                    if (WTCStringUtils.isEmpty(failMsg)) {
                        continue;
                    }
                    // A row with a non-empty message is logged against its sheet and start index.
                    // Rows with no message are skipped.
                    importLog.writeRowLog(new WriteRowLogParam(data.getSheetName(), data.getStartIndex(), data.getEndIndex(), data.getStartIndex(), 0, failMsg));
                }
            }
        });
    }

    /**
     * 校验
     *
     * @param shiftJSONObj 班次JSON
     * @return 校验错误信息
     */
    private String onValidator(JSONObject shiftJSONObj) {
        // 颜色转大写，为空时取默认颜色
        String color = shiftJSONObj.getString("shiftcolor");
        // Any non-null colour is upper-cased without being checked against a palette, and a null
        // colour becomes #276FF5.
        if (color != null) {
            shiftJSONObj.put("shiftcolor", color.toUpperCase());
        } else {
            shiftJSONObj.put("shiftcolor", "#276FF5");
        }
        //休息班次导入处理
        String isOffStr = ResManager.loadKDString("是", "ShiftEdit_28", "wtc-wtbd-formplugin", new Object[0]);
        // The check looks at the key's presence, not its value. A rest shift (isoff equal to the
        // localized "yes") fails only when offnonplan is missing entirely.
        if (isOffStr.equals(shiftJSONObj.getString("isoff")) && !shiftJSONObj.containsKey("offnonplan")) {
            return ShiftCommonKDStringHelper.offShiftMustImportOffNonPlanField();
        }
        return null;
    }

    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        HRImportPlugin.super.beforeCallOperation(args);
        OperateOption operateOption = args.getOperateOptions().get("wtbd_shift");
        // The flag is set as the string "true" on the wtbd_shift option, so later operation code
        // can tell an HR import apart from a form save.
        operateOption.setVariableValue("ishrimport","true");
    }
}
