/*
 * List plugin for shifts. On delete, it passes the roster entity ids in the ignorerefentityids
 * variable. Clicking a shift's clock-rule name opens that rule in a new view-only tab instead of
 * the default link action. The list is restricted to the creating organisations the user holds
 * permission for. Exported colour values are upper-cased.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import java.util.Arrays;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;

/**
 * describe: 班次信息表
 */
public final class ShiftPlugin extends AbstractListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (args.getSource() instanceof FormOperate) {
            FormOperate operate = (FormOperate) args.getSource();
            // The variable is set only for the delete operation key when an option object exists.
            // It lists personal roster, personal roster history and org roster as a
            // comma-separated string.
            if ("delete".equals(operate.getOperateKey()) && operate.getOption() != null) {
                operate.getOption().setVariableValue("ignorerefentityids", "wts_personroster,wts_personrosterhis,wts_orgroster");
            }
        }
    }

    private void genShowPageByLinkClick(Long rowId) {
        // 通过QFilter查询班次的打卡规则
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_shift");
        // The shift row is read by id to get its clockrule, and the rule's primary key then drives
        // the form id, pk and page id.
        DynamicObject shift = serviceHelper.queryOne("clockrule", new QFilter[]{new QFilter("id", "=", rowId)});
        DynamicObject clockRule = shift.getDynamicObject("clockrule");
        // 获取clockRule的primarykey
        long pkId = (long) clockRule.getPkValue();
        // 构建单据显示参数
        BillShowParameter baseInfo = new BillShowParameter();
        // 打开方式
        baseInfo.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 单据标识
        baseInfo.setFormId("wtbd_takecardrule");
        // 状态
        baseInfo.setStatus(OperationStatus.VIEW);
        // 业务数据权限校验
        baseInfo.setCustomParam("checkRightAppId", "wtp");
        // 历史版本
        baseInfo.setCustomParam("option", "showhisversion");
        // 历史版本打开页面使能
        baseInfo.setCustomParam("hisPageEnable", "1");
        // 单据id
        baseInfo.setCustomParam("boid", pkId);
        // 主键
        baseInfo.setPkId(pkId);
        // 页面唯一标识
        baseInfo.setPageId(this.getView().getPageId() + "wtbd_takecardrule" + pkId);
        // 打开查看界面
        this.getView().showForm(baseInfo);
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Only the clockrule_name column is handled. The event is cancelled after the rule form
        // opens so the list's default link action does not run.
        if ("clockrule_name".equals(args.getFieldName())) {
            // 获取当前行
            BillListHyperLinkClickEvent billListHyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            Long primaryKeyValue = (Long) billListHyperLinkClickEvent.getCurrentRow().getPrimaryKeyValue();
            genShowPageByLinkClick(primaryKeyValue);
            args.setCancel(true);
        }
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        HasPermOrgResult allPermOrgs = WTCBizDataPermissionServiceImpl.getInstance()
                .getAllPermOrgs("wtbd", "wtbd_shift");
        // With no permission result, or with permission on all organisations, no filter is added;
        // otherwise rows are limited to createorg values in the permitted set.
        if (allPermOrgs == null || allPermOrgs.hasAllOrgPerm()) {
            return;
        }
        setFilterEvent.getQFilters().add(new QFilter("createorg", "in", allPermOrgs.getHasPermOrgs()));
    }

    @Override
    public void afterQueryOfExport(AfterQueryOfExportEvent e) {
        // 导出颜色转大写
        Arrays.stream(e.getQueryValues()).forEach(dy ->
                dy.set("shiftcolor", dy.getString("shiftcolor").toUpperCase()));
    }
}
