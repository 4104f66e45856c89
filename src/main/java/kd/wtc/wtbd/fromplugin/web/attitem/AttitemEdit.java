/*
 * Edit form plugin for attendance items that keeps the unit and item-type combo boxes and their
 * related fields consistent. propertyChanged sends "datatype" and "issave" changes through
 * METHOD_MAP and handles "isaccumulation" itself. On history pages, setDataEnableAndValue copies
 * key fields from the record named by boid and locks them; it runs before binding and after every
 * successful operation. afterBindData rebuilds both combo boxes from the bound values so they
 * match what was loaded.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.history.HisPageEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.guava.ImmutableMapUtil;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.util.BooleanUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

public final class AttitemEdit extends HRDataBaseEdit {

    /**
     * The order matters: the last item, "time", is offered alone for data type "0", and the first
     * four are offered for any other data type.
     */
    private static final List<ComboItem> comboItemList = Stream.of(
            // 单位选项
            new ComboItem(new LocaleString(ResManager.loadKDString("天", "AttitemEdit_0", "wtc-wtbd-formplugin")), "day"),
                    new ComboItem(new LocaleString(ResManager.loadKDString("小时","AttitemEdit_1","wtc-wtbd-formplugin")), "hour"),
                    new ComboItem(new LocaleString(ResManager.loadKDString("分钟","AttitemEdit_2","wtc-wtbd-formplugin")), "minute"),
                    new ComboItem(new LocaleString(ResManager.loadKDString("秒","AttitemEdit_3","wtc-wtbd-formplugin")), "second"),
                    new ComboItem(new LocaleString(ResManager.loadKDString("次","AttitemEdit_4","wtc-wtbd-formplugin")), "time"))
            .collect(Collectors.toList());

    /**
     * Maps a changed property name to its handler; names not in the map find no entry and are
     * ignored.
     */
    private static final Map<String,  BiConsumer<AttitemEdit, Object>> METHOD_MAP = ImmutableMapUtil.of(
            "datatype", (plugin, args) -> plugin.renderUnitPullDown((PropertyChangedArgs) args),
            "issave", (plugin, args) -> plugin.isSaveClearData((PropertyChangedArgs) args)
    );

    @Override
    public void beforeBindData(EventObject e){
        super.beforeBindData(e);
        // Runs before binding, so on history pages the copied values and locked fields are in
        // place when the form is first shown.
        setDataEnableAndValue();
    }

    @Override
    public void afterBindData(EventObject e){
        //加载单位下拉
        String datatype = (String) this.getModel().getValue("datatype");
        // Unlike renderUnitPullDown, this keeps the stored unit for non-"0" data types, so loading
        // a record does not clear it.
        loadUnitPulldown(datatype);
        // Rebuilds the item-type options from the loaded isaccumulation value, and sets issave to
        // true when that value is set.
        isAccumulationChange();
    }

    @Override
    public void afterCreateNewData(EventObject object){
        //设置编号
        BillShowParameter formShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // Only the "insertdata_his" option copies the number from the record identified by "boid";
        // other new records start with no number.
        Object optionObj = customParams.get("option");
        if(optionObj != null){
            String option = (String)optionObj;
            if(HRStringUtils.equals(option, "insertdata_his")){
                Long boid = (Long) customParams.get("boid");
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_attitem");
                DynamicObject bo = serviceHelper.queryOne("number", boid);
                this.getModel().setValue("number", bo.get("number"));
            }
        }
    }

    @Override
    public void afterCopyData(EventObject e){
        //清空编号
        this.getModel().setValue("number", null);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Mapped handlers run first; the isaccumulation check below runs for every change.
        Optional.ofNullable(METHOD_MAP.get(args.getProperty().getName())).ifPresent(con -> con.accept(this, args));

        //监听是否累加项
        String controlKey = args.getProperty().getName();
        if (WTCStringUtils.equals(controlKey, "isaccumulation")) {
            isAccumulationChange();
            //取消累加时清空累加设置
            Boolean newValue = WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).isPresent() ? (Boolean) WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).get().getNewValue() : false;
            if(BooleanUtils.isFalse(newValue))getModel().setValue("accumulationset", null);
            //累加项时清空项目类型
            if(BooleanUtils.isTrue(newValue))getModel().setValue("itemtype", null);
        }
    }

    /**
     * Item type always offers "1" and "2"; "3" is added only when isaccumulation is false. When it
     * is true, issave is set to true instead, so an accumulation item is always stored.
     */
    private void isAccumulationChange(){
        boolean isAccumulate = this.getModel().getDataEntity().getBoolean("isaccumulation");
        Stream.Builder<ComboItem> builder = Stream.builder();
        builder.add(new ComboItem(new LocaleString(ResManager.loadKDString("明细项目","AttitemEdit_5","wtc-wtbd-formplugin")),"1"));
        builder.add(new ComboItem(new LocaleString(ResManager.loadKDString("明细兼汇总项目","AttitemEdit_6","wtc-wtbd-formplugin")),"2"));
        if(!isAccumulate){
            builder.add(new ComboItem(new LocaleString(ResManager.loadKDString("汇总项目","AttitemEdit_7","wtc-wtbd-formplugin")),"3"));
        }else {
            //是累加项时，必须存储
            this.getModel().setValue("issave", true);
        }
        ComboEdit comboEdit = (ComboEdit) this.getControl("itemtype");
        comboEdit.setComboItems(builder.build().collect(Collectors.toList()));
        this.getView().updateView("itemtype");
    }

    private void renderUnitPullDown(PropertyChangedArgs args) {
        // Data type "0" offers only "time" and sets unit to it; any other non-empty value offers
        // the first four units and clears unit; an empty value offers all five and leaves unit
        // untouched.
        String newValue = WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).isPresent() ? (String) WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).get().getNewValue() : null;
        ComboEdit comboEdit = (ComboEdit) this.getControl("unit");
        final List<ComboItem> data = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(newValue)) {
            if ("0".equals(newValue)) {
                data.add(comboItemList.get(comboItemList.size() - 1));
                this.getModel().setValue("unit", "time");
            } else {
                data.addAll(comboItemList.subList(0, comboItemList.size() - 1));
                this.getModel().setValue("unit", null);
            }
        } else {
            data.addAll(comboItemList);
        }
        comboEdit.setComboItems(data);
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if (operationResult != null && operationResult.isSuccess()) {
            setDataEnableAndValue();
        }
    }

    /**
     * Does nothing on non-history pages. On a new-version page it copies six fields from the base
     * record inside beginInit/endInit. On any history page it locks five of them.
     */
    private void setDataEnableAndValue(){
        BillShowParameter param = (BillShowParameter) this.getView().getFormShowParameter();
        HisPageEnum hisPage = WTCHisService.getHisPage(param);
        if (hisPage != HisPageEnum.NOT_HIS_PAGE) {
            long boid = this.getModel().getDataEntity(true).getLong("boid");
            DynamicObject dy = new HRBaseServiceHelper("wtbd_attitem").loadSingle(boid);
            if(hisPage == HisPageEnum.NEW_VERSION_PAGE){
                this.getModel().beginInit();
                this.getModel().setValue("datatype", dy.get("datatype"));
                this.getModel().setValue("unit", dy.get("unit"));
                this.getModel().setValue("issave", dy.get("issave"));
                this.getModel().setValue("itemtype", dy.get("itemtype"));
                this.getModel().setValue("isaccumulation", dy.get("isaccumulation"));
                this.getModel().setValue("accumulationset", dy.get("accumulationset"));
                this.getModel().endInit();
            }
            this.getView().setEnable(Boolean.FALSE, new String[] {"issave", "datatype", "unit", "isaccumulation", "accumulationset"});

            // The base record is loaded again; itemtype is locked only when the base already has
            // an item type and status "C".
            dy = new HRBaseServiceHelper("wtbd_attitem").loadSingle(boid);
            if (StringUtils.isNotBlank(dy.getString("itemtype")) && "C".equals(dy.getString("status"))) {
                this.getView().setEnable(Boolean.FALSE, new String[] {"itemtype"});
            }
        }
    }


    /**
     * Turning issave off, or a change with no entry, clears dataaccuracy and precisiontail.
     * itemtype is cleared as well only when isNonHisAddNewOrEdit is true for the view.
     */
    private void isSaveClearData(PropertyChangedArgs args) {
        Boolean newValue = WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).isPresent() ? (Boolean) WTCCollectionIndexUtil.getEleFromArr(args.getChangeSet(), 0).get().getNewValue() : false;
        if (BooleanUtils.isFalse(newValue)) {
            // 是否存储=否情况下，清空数据精度、精度控制
            getModel().setValue("dataaccuracy", null);
            getModel().setValue("precisiontail", null);
            // 非历史页面
            if (WTCHisService.isNonHisAddNewOrEdit(this.getView())) {
                getModel().setValue("itemtype", null);
            }
        }
    }

    /**
     * 加载单位类型
     */
    private void loadUnitPulldown(String newValue) {
        // Same choice of units as renderUnitPullDown, but the unit is never cleared here, because
        // it runs when loading data and not when the user changes the data type.
        ComboEdit comboEdit = (ComboEdit) this.getControl("unit");
        final List<ComboItem> data = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(newValue)) {
            // 0表示次数类型，只能选择"次"
            if ("0".equals(newValue)) {
                data.add(comboItemList.get(comboItemList.size() - 1));
                this.getModel().setValue("unit", "time");
            } else {
                data.addAll(comboItemList.subList(0, comboItemList.size() - 1));
            }
        } else {
            // 未选择数据类型时，加载所有单位
            data.addAll(comboItemList);
        }
        comboEdit.setComboItems(data);
    }
}
