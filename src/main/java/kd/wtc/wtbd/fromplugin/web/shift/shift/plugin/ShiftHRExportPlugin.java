/*
 * After the parent query handling, copies each exported row's shiftcolor into shiftcolor_expt so
 * the colour value reaches the export column.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;

/**
 * describe: 班次信息表-导出
 */
public class ShiftHRExportPlugin implements HRExportPlugin {

    @Override
    public void afterQueryData(AfterQueryDataEventArgs args) {
        HRExportPlugin.super.afterQueryData(args);
        // 颜色值写入导出字段
        args.getDataList().forEach(dyn -> dyn.set("shiftcolor_expt", dyn.get("shiftcolor")));
    }
}
