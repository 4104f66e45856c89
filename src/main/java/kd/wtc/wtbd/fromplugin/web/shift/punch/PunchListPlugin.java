/*
 * Guards the delete operation on the punch-card pair list. Only one row may be deleted at a time.
 * System-preset ids skip all further checks. Other records are refused while any shift entry
 * references them, or when they are not the record with the highest index.
 */
package kd.wtc.wtbd.fromplugin.web.shift.punch;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.common.predata.wtbd.PreDataPunchCardPair;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * describe: 打卡制-打卡点
 */
public final class PunchListPlugin extends HRDataBaseList {
    private static final HRBaseServiceHelper SERVICE = new HRBaseServiceHelper("wtbd_punchcardpair");

    private static final HRBaseServiceHelper SHIFT = new HRBaseServiceHelper("wtbd_shift");

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Only Delete operations are checked; every other list operation passes through after the
        // parent handling.
        if (args.getSource() instanceof Delete) {
            ListSelectedRowCollection data = args.getListSelectedData();
            if (WTCCollections.isEmpty(data)) {
                return;
            }
            // Multi-row selections are cancelled before any query runs, so the later checks can
            // read row 0 as the only selected row.
            if (data.size() > 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("仅支持选中单条数据进行删除。", "PunchListPlugin_0", "wtc-wtbd-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            Long primaryKeyValue = (Long) data.get(0).getPrimaryKeyValue();
            // 系统预置数据不做以下引用及编码校验
            Set<Long> presetIds = PreDataPunchCardPair.PRESET_ARR.stream()
                    .filter(id -> id.equals(data.get(0).getPrimaryKeyValue()))
                    .collect(Collectors.toSet());
            // A preset id returns here, so preset records are exempt from both the reference check
            // and the highest-index check.
            if (!presetIds.isEmpty()) {
                return;
            }
            // Shifts are matched on entryentity.punchcardpairid. Their names are joined with
            // commas into the error, and duplicate names appear once because they are collected
            // into a set.
            DynamicObject[] dynamicObjects = SHIFT.query("name",
                    new QFilter[]{new QFilter("entryentity.punchcardpairid", "=", primaryKeyValue)});
            if (dynamicObjects.length != 0) {
                Set<String> shiftNames = Arrays.stream(dynamicObjects).map(dy -> dy.getString("name")).collect(Collectors.toSet());
                this.getView().showErrorNotification(ResManager.loadKDString("该数据已被%s引用，删除失败。", "PunchListPlugin_1", "wtc-wtbd-formplugin", String.join(",", shiftNames)));
                args.setCancel(true);
                return;
            }
            // The query has no filter and sorts by index in descending order, so it returns the
            // record with the largest index. With indexes 1, 2 and 3, only the record with index 3
            // may be deleted.
            DynamicObject dynamicObject = SERVICE.queryOne("id", null, "index desc");
            if (!primaryKeyValue.equals(dynamicObject.get("id"))) {
                this.getView().showErrorNotification(ResManager.loadKDString("只可选中最大编码值的数据执行删除操作。", "PunchListPlugin_2", "wtc-wtbd-formplugin"));
                args.setCancel(true);
            }
        }
    }
}
