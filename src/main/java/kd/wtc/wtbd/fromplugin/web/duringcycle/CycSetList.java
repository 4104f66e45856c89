/*
 * List view for cycle settings that sorts by latest modification time, then by code. It blocks
 * un-audit when any selected setting is still referenced by a valid quota generation configuration
 * in wtp_qtgenconfig. The check runs one query for all selected keys and reports only the first
 * referencing record found.
 */
package kd.wtc.wtbd.fromplugin.web.duringcycle;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * 周期设置的列表界面插件
 *
 */
public final class CycSetList extends HRDataBaseList { 

    /**
     * 改写setFilter,增加排序规则
     *
     * @param event filter事件参数
     */
    @Override
    public void setFilter(SetFilterEvent event) {
        // 备注：更新时间倒序、编码正序
        event.setOrderBy("modifytime desc,number asc");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        if ("unaudit".equals(operateKey)) {
            ListSelectedRowCollection listSelectedData = args.getListSelectedData();
            // With nothing selected there is nothing to check, and the operation proceeds.
            if (WTCCollections.isNotEmpty(listSelectedData)) {
                Object[] pkIds = listSelectedData.getPrimaryKeyValues();
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_qtgenconfig");
                DynamicObject[] genConfigs = serviceHelper.loadDynamicObjectArray(
                    new QFilter[]{new QFilter("cycset", "in", pkIds), WTCHisServiceHelper.dataStatusValidQFilter()});
                if (null != genConfigs && genConfigs.length > 0) {
                    // Only the first matching configuration is used; its cycset id is matched back
                    // to the selected rows to get a number for the message.
                    long id = genConfigs[0].getLong("cycset.id");
                    // A single space stays in the message if no selected row matches that id.
                    String number = " ";
                    Optional<ListSelectedRow> optional = listSelectedData.stream()
                        .filter(dy -> id == (Long)dy.getPrimaryKeyValue()).findFirst();
                    if (optional.isPresent()) {
                        ListSelectedRow listSelectedRow = optional.get();
                        number = listSelectedRow.getNumber();
                    }
                    this.getView().showTipNotification(ResManager.loadKDString("“%s”的配置已经被定额生成配置引用，不能修改。", "CycSetList_2", 
                        "wtc-wtbd-formplugin", new Object[]{number}));
                    // Cancelling here stops the un-audit for the whole selection, not just the
                    // referenced row.
                    args.setCancel(true);
                    return;
                }
            }
        }
    } 

}
