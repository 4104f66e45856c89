/*
 * Operation plugin for cycle settings that loads the number field and adds CycSetValidator after
 * the inherited validators. The validator reads number for its error messages, so number must be
 * among the loaded field keys.
 */
package kd.wtc.wtbd.fromplugin.web.duringcycle;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/** 
 * @Description 周期设置的操作插件
 * 
 */
public class CycSetOp extends HRDataBaseOp {

    /** 
     * 加载校验需要的编码字段
     * @param args 参数
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("number");
    }

    /**
     * 为了做数据校验，这里增加了一个校验器
     *
     * @param args 校验器事件参数
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) { 
        // 加载父类校验规则
        super.onAddValidators(args);
        args.addValidator(new CycSetValidator());
    }



}
