/*
 * Static helpers used by the shift edit form. They validate the shift and build its working
 * sections by passing the form's data entity to ShiftCommonServiceHelper. They also fill the
 * standard-time and pre-overtime labels from the shift boundaries minus the total rest time.
 * generatorShiftEntry builds the sections, refreshes the labels through setStandardTime, and then
 * initialises the shift chart and refreshes the working-sections control. The deprecated overloads
 * forward to the helper or to the one-argument version.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.wtc.wtbd.business.shift.ShiftCommonServiceHelper;
import kd.wtc.wtbd.common.shift.ShiftEntry;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * describe: 班次信息表-工作区间和间隔休息
 */
public class ShiftEntryService {

    /**
     * 验证班次
     *
     * @param view      当前视图
     * @param type  类型
     * @param importDataEventArgs  导入单据事件服务
     * @return 布尔值
     */
    @Deprecated
    public static boolean validateShift(IFormView view, String type, ImportDataEventArgs importDataEventArgs) {
        // The data entity is read with true and handed to the helper, which returns a flag and a
        // message. On failure the message is shown and also passed to ShiftEdit.dealImport for the
        // import event.
        DynamicObject dataEntity = view.getModel().getDataEntity(true);
        Tuple<Boolean, String> result = ShiftCommonServiceHelper.validateShift(dataEntity);
        if (!result.getKey()) {
            view.showErrorNotification(result.getValue());
            ShiftEdit.dealImport(importDataEventArgs, result.getValue());
            return false;
        }
        return true;
    }

    /**
     * 生成明细
     *
     * @param view       视图
     * @param type   类型
     * @param sortShift 班次集合
     */
    @Deprecated
    public static void generatorShiftEntry(IFormView view, String type, LinkedList<ShiftEntry> sortShift) {
        sortShift.addAll(generatorShiftEntry(view));
    }

    /**
     * 生成明细
     *
     * @param view       视图
     */
    public static LinkedList<ShiftEntry> generatorShiftEntry(IFormView view) {
        DynamicObject dataEntity = view.getModel().getDataEntity(true);
        // The sorted section list comes from the helper and is also used to draw the chart before
        // it is returned.
        LinkedList<ShiftEntry> sortShift = ShiftCommonServiceHelper.generatorShiftEntry(dataEntity);
        // 设置标准工时
        ShiftEntry shift = new ShiftEntry( view.getModel(), null, ShiftTypeEnum.INTERVAL);
        ShiftEntryService.setStandardTime(shift, view);
        // 初始化班次图表
        ShiftCommonServiceHelper.initShiftTable(sortShift, view.getModel().getDataEntity(true));
        view.updateView("workingsections");
        return sortShift;
    }

    /**
     * 设置标准工时及加班开始前的工时
     *
     * @param shift 班次
     * @param view  视图
     */
    public static void setStandardTime(ShiftEntry shift, IFormView view) {
        // Each rest-entry row's resttimeid is wrapped as a REST ShiftEntry and the times are
        // summed. With no rows the sum is 0.
        int restTime = Optional.of(view.getModel().getEntryEntity("restentry")).orElseGet(DynamicObjectCollection::new).stream()
                .map(dy ->  new ShiftEntry(view.getModel(), dy.getDynamicObject("resttimeid"), ShiftTypeEnum.REST))
                .map(ShiftEntry::getTime)
                .reduce(Integer::sum)
                .orElse(0);
        ((Label) view.getControl("standardtime")).setText(WTCDateUtils.secondToTime(shift.getRefShiftEnd() - shift.getRefShiftStart() - restTime, "hhmm"));
        view.updateView("standardtime");
        DynamicObject dataEntity = view.getModel().getDataEntity();
        String refInOtStartDay = dataEntity.getString("refinotstartday");
        int inOtStart = dataEntity.getInt("inotstart");
        // The pre-overtime label is set only when a reference day is given and inotstart is not
        // negative; otherwise it keeps its previous text.
        if (WTCStringUtils.isNotEmpty(refInOtStartDay) && inOtStart >= 0) {
            RefDateType refInOtStart = RefDateType.from(refInOtStartDay);
            // An unrecognised reference-day value falls back to TODAY before the overtime start is
            // adjusted.
            refInOtStart = refInOtStart == null ? RefDateType.TODAY : refInOtStart;
            int shiftOtStart = refInOtStart.getAdjustSecond(inOtStart);
            ((Label) view.getControl("nootstandardtime"))
                    .setText(WTCDateUtils.secondToTime(shiftOtStart - shift.getRefShiftStart() - restTime, "hhmm"));
        }
    }

    /**
     * 新增/编辑（工作时段）操作处理
     *
     * @param shift 当前班次
     * @param workList     工作时段
     * @return 错误消息
     */
    @Deprecated
    public static String dealWorkDoOperation(ShiftEntry shift, List<ShiftEntry> workList) {
        return ShiftCommonServiceHelper.dealWorkDoOperation(shift, workList);
    }
}
