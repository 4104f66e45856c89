/*
 * Import plugin for shift records. setContext reaches into the import context to disable two radio
 * options on the import window before the parent sets up the import. beforeSave then normalises
 * each row's JSON before the parent saves it: it fills in a missing rest-day punch flag, fixes the
 * colour, and gives rest shifts a midnight-to-midnight time frame.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.ReflectionUtils;
import kd.hr.hbp.formplugin.web.history.impt.HisModelBatchImportPlugin;
import kd.wtc.wtbd.common.constants.shift.ShiftConstants;

/**
 * describe: 班次信息表-导入
 */
public class ShiftEditImportPlugin extends HisModelBatchImportPlugin {

    private static final Log LOG = LogFactory.getLog(ShiftEditImportPlugin.class);

    @Override
    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        try {
            // 通过反射取得导入窗口视图，禁用其中的单选项
            Field view = ctx.getClass().getDeclaredField("view");
            ReflectionUtils.makeAccessible(view);
            IFormView formView = (IFormView) view.get(ctx);
            // The radio fields are disabled before super.setContext runs, and the view is taken
            // from the context's private field "view".
            formView.setEnable(Boolean.FALSE, "radiofield1", "radiofield2");
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LOG.warn(e.getMessage(), e);
        }
        return super.setContext(rc, ctx, startArgs);
    }

    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
        // The localized "yes" and "today" texts are loaded once and compared against or written
        // into every row, so row values must use the same localized wording.
        String yes = ResManager.loadKDString("是", "ShiftEdit_28", "wtc-wtbd-formplugin", new Object[0]);
        String today = ResManager.loadKDString("当日", "ShiftEdit_29", "wtc-wtbd-formplugin", new Object[0]);

        for (ImportBillData data : billdatas) {
            JSONObject jsonObject = data.getData();
            // 默认是否允许休息日打卡
            if (!jsonObject.containsKey("offnonplan")) {
                jsonObject.put("offnonplan", ResManager.loadKDString("否", "ShiftEdit_30", "wtc-wtbd-formplugin", new Object[0]));
            }
            // 颜色
            String color = jsonObject.getString("shiftcolor");
            // A colour is kept, upper-cased, only when the upper-cased value is in
            // ShiftConstants.COLORS. Otherwise it is replaced by #276FF5. For example, a listed
            // colour in lower case becomes its upper-case form, while null or an unlisted value
            // becomes #276FF5.
            if (color != null && ShiftConstants.COLORS.contains(color.toUpperCase())) {
                jsonObject.put("shiftcolor", color.toUpperCase());
            } else {
                jsonObject.put("shiftcolor", "#276FF5");
            }

            // 休息班次默认处理
            if (Objects.equals(jsonObject.getString("offnonplan"), jsonObject.getString("isoff"))
                    && yes.equals(jsonObject.getString("isoff"))) {
                jsonObject.put("refmiddlepoint", today);
                jsonObject.put("middlepoint", "00:00:00");
                jsonObject.put("referencestartday", today);
                jsonObject.put("shiftstart", "00:00:00");
                jsonObject.put("referenceendday", today);
                jsonObject.put("shiftend", "00:00:00");
            }
        }
        // The parent save runs after the loop, so it sees the rewritten JSON of every row.
        super.beforeSave(billdatas, logger);
    }
}
