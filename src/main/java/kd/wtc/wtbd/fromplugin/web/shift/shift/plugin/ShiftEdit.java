/*
 * Backs the shift edit form. It narrows the rest-period, clock-rule and shift-period lookups,
 * keeps the shift entry rows, punch-card flags and derived hours in step as header fields change,
 * and validates before save and during import. The "genshift" operation drives the main path:
 * validateShift, generatorShiftEntry splits the header times, fullPunchCard builds the punch
 * label, genShift assigns period ids through fullShift and writes rows, then lockShift,
 * cacheUnlock and genDefaultRule run. Save paths go through saveValidate and doSaveValidate, which
 * regenerate the same split and compare it with the stored rows. Handlers share state through
 * page-cache keys "shiftperiod", "unLock", "entryboid2" and "ischange", so afterBindData must run
 * before the lookup and punch-toggle handlers read them.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.history.HisPageEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.guava.ImmutableSetUtil;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.shift.ShiftCommonServiceHelper;
import kd.wtc.wtbd.business.shift.ShiftServiceHelper;
import kd.wtc.wtbd.common.constants.shift.ShiftConstants;
import kd.wtc.wtbd.common.enums.basedata.shiftperiod.ShiftPeriodEnum;
import kd.wtc.wtbd.common.shift.Punch;
import kd.wtc.wtbd.common.shift.ShiftCommonKDStringHelper;
import kd.wtc.wtbd.common.shift.ShiftEntry;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.predata.wtbd.PreDataShiftPeriod;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.formplugin.util.WTCBillViewUtils;

/**
 * Form plugin that is also its own F7 listener, so the three lookups registered in
 * registerListener all come back to beforeF7Select on this instance.
 */
public final class ShiftEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper(
            "wtbd_punchcardpair");
    /**
     * Keys that saveValidate treats as a save. It holds both toolbar item keys (from
     * beforeItemClick) and plain operation keys, and afterImportData passes "bar_save" so imports
     * go through the same checks; the trailing array supplies the extra keys to the set.
     */
    private static final Set<String> IS_SAVE = ImmutableSetUtil.of("bar_saveandnew", "bar_save",
            "bar_submit", "bar_submitandaudit", "confirmchange", "bar_audit",
            new String[]{"save", "submit", "submitandaudit", "bar_confirmchange"});

    /**
     * 批量导入的toast提示
     *
     * @param eventArgs 异常导入参数
     * @param errorMsg  异常提示
     */
    public static void dealImport(ImportDataEventArgs eventArgs, String errorMsg) {
        // Acts only when there is a live import event, so interactive callers pass null and get a
        // no-op. The cancelled check means only the first message for an import is recorded; later
        // errors in the same run are dropped.
        if (eventArgs != null && !eventArgs.isCancel()) {
            eventArgs.addCancelMessage(0, -1, errorMsg);
            eventArgs.setCancel(true);
        }
    }

    @Override
    public void registerListener(EventObject object) {
        super.registerListener(object);
        // The rest lookup is single-select, so each resttimeid change carries one value, which
        // breakTimePull and checkRest rely on.
        BasedataEdit restTime = this.getView().getControl("resttimeid");
        restTime.setF7MultipleSelect(false);
        restTime.addBeforeF7SelectListener(this);

        BasedataEdit clockRule = this.getView().getControl("clockrule");
        clockRule.addBeforeF7SelectListener(this);

        BasedataEdit shiftPeriod = this.getView().getControl("shiftperiod");
        shiftPeriod.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // All three filters are called every time, but each returns at once unless the lookup's
        // property name matches, so at most one filter applies per lookup.
        final ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent
                .getFormShowParameter();

        filterRestF7(beforeF7SelectEvent, formShowParameter);
        filterClockRule(beforeF7SelectEvent, formShowParameter);
        filterShiftPeriod(beforeF7SelectEvent, formShowParameter);
    }

    /**
     * 班次时段只能选择缓存的最后一个班次时段和预置的班次时段
     *
     * @param beforeF7SelectEvent beforeF7SelectEvent
     * @param formShowParameter formShowParameter
     */
    private void filterShiftPeriod(BeforeF7SelectEvent beforeF7SelectEvent, ListShowParameter formShowParameter) {
        // Only the shiftperiod lookup is narrowed here.
        if(!HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(), "shiftperiod")) {
            return;
        }
        // The cached value is the period id of the last generated row, or "0" when afterBindData
        // found no rows. The list therefore always holds the cached id plus the preset period.
        final QFilter filter = new QFilter("id", QCP.in,
                Arrays.asList(Long.parseLong(this.getPageCache().get("shiftperiod")), PreDataShiftPeriod.PD_1020_03_01_S));
        formShowParameter.getListFilterParameter().setFilter(filter);
    }

    /**
     * 0.只有生效日期不为空才能选择 <br/>
     * 1.打卡规则的休息标识需与班次的offnonplan一致 <br/>
     * 2.打卡规则首次生效日期 ≤ 班次生效日期 ≤ 打卡规则失效日期
     *
     * @param beforeF7SelectEvent beforeF7SelectEvent
     * @param formShowParameter formShowParameter
     */
    private void filterClockRule(BeforeF7SelectEvent beforeF7SelectEvent, ListShowParameter formShowParameter) {
        if (!HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(), "clockrule")) {
            return;
        }
        // The clock-rule range check below compares against bsed, so with no effective date the
        // lookup is cancelled instead of opening unfiltered.
        final Object bsed = this.getModel().getDataEntity().getDate("bsed");
        if (Objects.isNull(bsed)) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择生效日期。", "ShiftEdit_0", "wtc-wtbd-formplugin", new Object[0]));
            beforeF7SelectEvent.setCancel(true);
            return;
        }
        final String offPlan = this.getModel().getDataEntity().getString("offnonplan");
        // offnonplan "1" maps to isoff true and any other value to false. The list then keeps only
        // rules whose firstbsed is on or before bsed and whose bsled is on or after it.
        final QFilter filter = new QFilter("isoff", QCP.equals, "1".equals(offPlan));
        filter.and(new QFilter("firstbsed", QCP.less_equals, bsed))
                .and(new QFilter("bsled", QCP.large_equals, bsed));

        formShowParameter.getListFilterParameter().setFilter(filter);
    }

    /**
     * 0.休息时段需落在班次时间内 <br/>
     * 0.1 若班次结束为当天，则休息结束只能为当天<br/>
     * 0.2 若班次结束为次日，则休息结束可为当天或次日<br/>
     * 1.已选择的休息时段不能再次选择
     *
     * @param beforeF7SelectEvent beforeF7SelectEvent
     * @param formShowParameter formShowParameter
     */
    private void filterRestF7(BeforeF7SelectEvent beforeF7SelectEvent, ListShowParameter formShowParameter) {
        if (!HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(), "resttimeid")) {
            return;
        }
        // A ShiftEntry built with a null row and INTERVAL reads the header shift start and end,
        // and it is empty until those are filled.
        final ShiftEntry shift = new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL);
        if (shift.isEmpty()) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("请先补充班次时间。", "ShiftEdit_1", "wtc-wtbd-formplugin",
                            new Object[0]));
            beforeF7SelectEvent.setCancel(true);
            return;
        }

        QFilter filter, filter2;
        // Start side: if the shift starts today, filter takes rests starting today after the shift
        // start, and filter2 takes any rest starting the next day. If the shift starts the next
        // day, both branches take only next-day rests starting after the shift start.
        if (shift.getReferenceStartDay() == RefDateType.TODAY) {
            filter = new QFilter("refstartday", QCP.equals, RefDateType.TODAY.code).and(
                    new QFilter("brestartdate", QCP.large_than, shift.getShiftStart()));
            filter2 = new QFilter("refstartday", QCP.equals, RefDateType.NEXTDAY.code);
        } else {
            filter = new QFilter("refstartday", QCP.equals, RefDateType.NEXTDAY.code).and(
                    new QFilter("brestartdate", QCP.large_than, shift.getShiftStart()));
            filter2 = new QFilter("refstartday", QCP.equals, RefDateType.NEXTDAY.code).and(
                    new QFilter("brestartdate", QCP.large_than, shift.getShiftStart()));
        }

        // End side: if the shift ends today, rests must end today before the shift end. Otherwise
        // rests may end today at any time, or the next day before the shift end. The same end
        // clause is attached to both start variants.
        if (shift.getReferenceEndDay() == RefDateType.TODAY) {
            QFilter temp = new QFilter("refendday", QCP.equals, RefDateType.TODAY.code).and(
                    new QFilter("breenddate", QCP.less_than, shift.getShiftEnd()));
            filter.and(temp);
            filter2.and(temp);
        } else {
            QFilter temp = new QFilter("refendday", QCP.equals, RefDateType.TODAY.code).or(
                    new QFilter("refendday", QCP.equals, RefDateType.NEXTDAY.code).and(
                            new QFilter("breenddate", QCP.less_than, shift.getShiftEnd())));
            filter.and(temp);
            filter2.and(temp);
        }
        // The two start variants are combined with OR, so a rest qualifies if it matches either
        // start rule together with the end rule.
        filter = filter.or(filter2);

        // notInEntry gives null when the rest entry has no rows; otherwise it narrows the filter.
        final QFilter notIn = notInEntry();
        formShowParameter.getListFilterParameter().setFilter(notIn == null ? filter : filter.and(notIn));
    }

    /**
     * 排除休息时段分录中已选择的休息时段
     *
     * @return qfilter
     */
    private QFilter notInEntry() {
        // Returns null for an empty rest entry. Rows without a chosen rest are skipped, so a grid
        // of only blank rows yields an empty not_in list.
        QFilter temp = null;
        final DynamicObjectCollection entity = this.getModel().getEntryEntity("restentry");
        if (!entity.isEmpty()) {
            final List<Long> ids = Lists.newArrayListWithExpectedSize(entity.size());
            for (final DynamicObject dynamicObject : entity) {
                final DynamicObject restTime = dynamicObject.getDynamicObject("resttimeid");
                if (restTime == null) {
                    continue;
                }
                ids.add(restTime.getLong("id"));
            }

            temp = new QFilter("id", QCP.not_in, ids);
        }
        return temp;
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        final String key = evt.getItemKey();
        // "modifyhis" reopens the same record in the wtbd_shift form in EDIT status inside the
        // current form. The close callback makes closedCallBack refresh the list control when it
        // closes.
        if ("modifyhis".equals(key)) {
            final DynamicObject dataEntity = this.getModel().getDataEntity(false);
            final long id = dataEntity.getLong("id");
            final String name = dataEntity.getString("name");

            final BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setFormId("wtbd_shift");
            // The record name fills the %s in the caption.
            final String editCaption = ResManager.loadKDString("修改班次-%s", "ShiftEdit_2",
                    "wtc-wtbd-formplugin", new Object[]{name});
            billShowParameter.setCaption(editCaption);
            // The parent page id is passed only when this view has a parent.
            if (this.getView().getParentView() != null) {
                billShowParameter.setParentPageId(this.getView().getParentView().getPageId());
            }

            billShowParameter.getOpenStyle().setShowType(ShowType.InCurrentForm);
            billShowParameter.setStatus(OperationStatus.EDIT);
            billShowParameter.setShowTitle(true);
            billShowParameter.setCloseCallBack(new CloseCallBack(this, "wtbd_shiftviwe"));
            billShowParameter.setPkId(id);

            this.getView().showForm(billShowParameter);
        }
    }

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);

        // 填充休息时段的冗余字段。
        fullRestAtt();

        // A single space counts as unset because clearFieldValues writes " " into
        // referencestartday for non-time-sequence shifts.
        final String refStart = this.getModel().getDataEntity().getString("referencestartday");
        if (StringUtils.isEmpty(refStart) || " ".equals(refStart)) {
            this.getModel().setValue("referencestartday", RefDateType.TODAY.code);
        }

        // 缓存班次分录的entryboid2
        final List<Long> entryBoIds = new LinkedList<>();
        // peek records entryboid2 for every row, including rows without a shift period, before the
        // filter runs. The cached list therefore stays aligned by row position, which
        // doSaveValidate relies on when it writes ids back on the revision page.
        final DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        final List<ShiftEntry> sortShift = entryEntity.stream()
                .peek(dy -> entryBoIds.add(dy.getLong("entryboid2")))
                .filter(dy -> dy.getDynamicObject("shiftperiod") != null)
                .map(obj -> new ShiftEntry(this.getModel(), obj, ShiftTypeEnum.SHIFT))
                .collect(Collectors.toList());

        // The list is stored in the page cache so doSaveValidate can later parse it back with
        // JSON.parseArray.
        final WTCPageCache pageCache = new WTCPageCache(this.getView());
        pageCache.put("entryboid2", entryBoIds);

        // 初始化打卡的工作卡和下班卡标识。
        initTakeCard(sortShift);
        lockShift(sortShift);
        cacheUnlock(sortShift);

        if (!sortShift.isEmpty()) {
            // The split is rebuilt from the header fields, not from the stored rows. fullShift
            // gets null import args, so any shortage only shows a notification, and it assigns
            // period ids so the last one can be cached for the shiftperiod lookup.
            final LinkedList<ShiftEntry> temp = ShiftEntryService.generatorShiftEntry(this.getView());
            // 反算班次时段，并缓存最后一个班次时段
            fullShift(temp, null);
            this.getPageCache().put("shiftperiod", String.valueOf(temp.get(temp.size() - 1).getShiftPeriod()));
            // Recomputes the standard time from the header interval.
            ShiftEntryService.setStandardTime(new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL),
                    this.getView());
        } else {
            // "0" keeps filterShiftPeriod able to parse the cache when there are no rows.
            this.getPageCache().put("shiftperiod", "0");
        }

        // 修改页面上的打卡点和打卡配对id等信息。
        fullPunchCard(
                this.getModel().getEntryEntity("entryentity").stream().map(dy -> new ShiftEntry(this.getModel(), dy,
                        ShiftTypeEnum.SHIFT)).collect(Collectors.toList()),
                null, true);

        setMustInput(true, ShiftConstants.MUST_INPUT_FIELD_SPECIAL);
        // If any row lacks a shift period, all three entries are cleared and one blank rest row is
        // added, so the user must generate the shift again.
        if (entryEntity.stream()
                .anyMatch(dy -> dy.getDynamicObject("shiftperiod") == null)) {
            clearEntry();
            this.getModel().createNewEntryRow("restentry");
        }

        setInOtFlexVisible();

        // The setValue calls above would otherwise mark a freshly loaded form as modified.
        this.getModel().setDataChanged(false);
    }

    /**
     * 控制班中加班弹性设置的显示
     */
    private void setInOtFlexVisible() {
        // isinotflex shows when in-shift overtime is on or the inshiftot app parameter is true.
        // setInOtEnd also resyncs the overtime end fields on load.
        final DynamicObject dataEntity = this.getModel().getDataEntity();
        final boolean isInOt = dataEntity.getBoolean("isinot");
        setInOtEnd();
        this.getView().setVisible(isInOt || isLockLastShiftPeriod(),"isinotflex");
    }

    /**
     * 将休息时段的开始、结束日期和时间赋值到对应的休息时段entry中。
     */
    private void fullRestAtt() {
        // On load, copies the chosen rest's day and time fields into the display columns of each
        // row. breakTimePull does the same for a single changed row.
        final DynamicObjectCollection entity = this.getModel().getEntryEntity("restentry");
        for (int i = 0; i < entity.size(); i++) {
            final DynamicObject dynamicObject = entity.get(i);
            final DynamicObject object = dynamicObject.getDynamicObject("resttimeid");
            if (object != null) {
                // 赋值右边休息时段的值
                this.getModel().setValue("reststartday", object.getString("refstartday"), i);
                this.getModel().setValue("reststarttime", object.getString("brestartdate"), i);
                this.getModel().setValue("restendday", object.getString("refendday"), i);
                this.getModel().setValue("restendtime", object.getString("breenddate"), i);
            }
        }
    }

    /**
     * 批量生成打卡规则点
     *
     * @param sortShift 班次数据集合
     */
    private boolean fullPunchCard(List<ShiftEntry> sortShift, ImportDataEventArgs eventArgs,
                                  boolean isFullCard) {
        // buildPunchLabel returns the marker "error" when the shifts need more punch points than
        // allowed. The message shows twice the punch list size, so four punch entries give a limit
        // of 8. With isFullCard false, only the check runs and nothing is written.
        final List<Punch> punches = ShiftCommonServiceHelper.getPunchList();
        final int size = punches.size();

        final String punchLabelStr = ShiftCommonServiceHelper.buildPunchLabel(sortShift, punches);
        if ("error".equals(punchLabelStr)) {
            final String msg = ResManager.loadKDString("最多支持设置%s个打卡点,请核对。",
                    "ShiftEdit_3", "wtc-wtbd-formplugin", size * 2);
            this.getView().showErrorNotification(msg);
            dealImport(eventArgs, msg);
            return false;
        }

        if (isFullCard) {
            final Label label = this.getView().getControl("punchcard");
            label.setText(punchLabelStr);

            fullPunchCardEntry(sortShift);
        }
        return true;
    }

    /**
     * 将打卡点id存入班次分录的 "打卡规则点" 字段中
     */
    private void fullPunchCardEntry(List<ShiftEntry> sortShift) {
        // Writes pair ids only when the list and the grid have the same number of rows, mapping
        // list position i to row i. On a mismatch or an empty grid nothing is written.
        final DynamicObjectCollection shifts = this.getModel().getEntryEntity("entryentity");
        if (shifts.size() == sortShift.size() && !shifts.isEmpty()) {
            for (int i = 0; i < sortShift.size(); i++) {
                final ShiftEntry shift = sortShift.get(i);
                this.getModel().setValue("punchcardpairid", shift.getPunchCardPairId(), i);
            }
        }
    }

    private void cacheUnlock(List<ShiftEntry> sortShift) {
        // Only rows with a start or end check flag are cached. workStartChanged and workEndChanged
        // treat neighbours in this list as the rows whose punch flags must be mirrored.
        final List<ShiftEntry> unLock = sortShift.stream().filter(
                shift -> shift.isStartCheck() || shift.isEndCheck()).collect(Collectors.toList());
        final WTCPageCache pageCache = new WTCPageCache(this.getView());
        pageCache.put("unLock", unLock);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Refreshes billlistap after any child form closes, whatever the callback key.
        this.getView().updateView("billlistap");
    }

    @Override
    public void beforeBindData(EventObject object) {
        super.beforeBindData(object);

        final String formId = this.getView().getFormShowParameter().getFormId();
        // Applies only when the form is wtbd_shift itself. The history button is shown only in
        // VIEW status when the record status is "C".
        if ("wtbd_shift".equals(formId)) {
            final OperationStatus status = this.getView().getFormShowParameter().getStatus();
            final String auditStatus = this.getView().getModel().getDataEntity()
                    .getString("status");
            // 查看页，如果状态是“已审核”则显示【查看历史版本】按钮
            if (OperationStatus.VIEW == status && "C".equals(auditStatus)) {
                this.getView().setVisible(true, "bar_viewhis");
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        // Events with no change data are ignored.
        if (args.getChangeSet() == null || args.getChangeSet().length <= 0) {
            return;
        }
        final WTCPageCache pageCache = new WTCPageCache(this.getView());
        // clearFieldValues sets this marker around its bulk writes, so the model changes it causes
        // do not re-enter this handler.
        if (Objects.equals("ischange", pageCache.get("ischange"))) {
            return;
        }
        final String propertyName = args.getProperty().getName();

        // Runs before the switch and before propertyCheck. checkRest may therefore see the display
        // fields already filled and blank them again if the choice overlaps.
        if (StringUtils.equals(propertyName, "resttimeid")) {
            breakTimePull(args);
        }

        switch (propertyName) {
            case "alldayhour":
            case "halfdayhour":
            case "outworktype":
                // Any change to hours or overtime type recomputes allday from the rows.
                changeDefaultVal();
                break;
            case "shifttype":
                // A type change discards all generated, work and rest rows. isNonTimeSeq also
                // clears or resets header fields as a side effect, and allday is cleared only for
                // time-sequence shifts.
                voidEntry();
                this.getModel().deleteEntryData("workentry");
                this.getModel().deleteEntryData("restentry");
                if (!isNonTimeSeq()) {
                    this.getModel().setValue("allday", null);
                }
                break;
            case "middlepoint":
            case "refmiddlepoint":
                // middlepoint -1 means no cut point. The value is first adjusted by its reference
                // day so it can be compared with the reference-adjusted shift bounds.
                RefDateType refMidPoint = RefDateType.from(
                        this.getModel().getDataEntity().getString("refmiddlepoint"));
                int middlepoint = this.getModel().getDataEntity().getInt("middlepoint");
                if (refMidPoint != null && middlepoint != -1) {
                    middlepoint = refMidPoint.getAdjustSecond(middlepoint);
                    final ShiftEntry shift = new ShiftEntry(this.getModel(), null,
                            ShiftTypeEnum.INTERVAL);
                    final boolean partOfShift = isPartOfShift(middlepoint, shift);
                    if (!partOfShift) {
                        this.getView().showErrorNotification(
                                ShiftCommonKDStringHelper.shiftCutPointNotInShiftTime());
                        // On failure it returns before propertyCheck, checkShift and the follow-up
                        // blocks; the out-of-range value stays in the field.
                        return;
                    }
                }
                break;
            case "isworktimestart":
                workStartChanged(args, pageCache);
                break;
            case "isworktimeend":
                workEndChanged(args, pageCache);
                break;
            default:
                break;
        }

        // Field-level checks run after the switch, so they see the values written by the switch
        // cases.
        propertyCheck(args);
        checkShift(args);

        if ("isoff".equals(propertyName) || "offnonplan".equals(propertyName)) {
            // 如果是非固定时序或者任意时序, 则控制班次时段等字段非必填，否则不做处理。
            setMustInput(!isNonTimeSeq(), ShiftConstants.MUST_INPUT_FIELD_SPECIAL);
            this.getModel().setValue("clockrule", null);
        }

        // 加班时段与班次有相同字段，随班次改变而改变
        if (StringUtils.equalsAny(propertyName, "isinot", "referenceendday", "shiftend")) {
            setInOtEnd();
        }
    }

    /**
     * 班中加班的结束跨天和结束时点随班次下班同步
     */
    private void setInOtEnd() {
        // With in-shift overtime on, the overtime end day and time copy the shift end. With it
        // off, all four overtime fields are cleared, using -1 for an unset time. The overtime
        // panels follow the same flag.
        DynamicObject dataEntity = getModel().getDataEntity();
        final boolean isInOt = dataEntity.getBoolean("isinot");
        if (isInOt) {
            getModel().setValue("refinotendday", dataEntity.getString("referenceendday"));
            getModel().setValue("inotend", dataEntity.getInt("shiftend"));
        } else {
            getModel().setValue("refinotendday", null);
            getModel().setValue("inotend", -1);
            getModel().setValue("refinotstartday",null);
            getModel().setValue("inotstart",-1);
        }
      //显示联动
        getView().setVisible(isInOt,"isinotflexcontent");
        getView().setVisible(isInOt, "labelap7", "nootstandardtime");
    }

    /**
     * 判断切割点是否在班次开始和结束时间之间
     *
     * @param middlepoint 切割点
     * @param shift 班次实体
     * @return bool
     */
    private boolean isPartOfShift(int middlepoint, ShiftEntry shift) {
        // Strictly inside: with shift bounds 100 and 200, a cut point of 100 or 200 fails and 150
        // passes. An empty header shift always fails.
        return !shift.isEmpty()
                && (middlepoint > shift.getRefShiftStart() && middlepoint < shift.getRefShiftEnd());
    }

    /**
     * 校验班次最晚下班时点应晚于最早上班时点
     *
     * @param args 属性变更事件
     */
    private void checkShift(PropertyChangedArgs args) {
        // Only shift start, end or end day changes are checked. checkTimeDuration returning true
        // means the end is not after the start; the user is notified but the value is kept.
        final String propertyName = args.getProperty().getName();
        switch (propertyName) {
            case "shiftstart":
            case "shiftend":
            case "referenceendday":
                final ShiftEntry shiftEntry = new ShiftEntry(this.getModel(), null,
                        ShiftTypeEnum.INTERVAL);
                if (!shiftEntry.isEmpty() && shiftEntry.checkTimeDuration()) {
                    this.getView().showErrorNotification(ResManager.loadKDString(
                            "班次最晚下班时点应晚于最早上班时点。", "ShiftEdit_27",
                            "wtc-wtbd-formplugin", new Object[0]));
                }
                break;
            default:
                break;
        }
    }

    // 下班打卡变更时，同步下一个可解锁时段的上班打卡
    private void workEndChanged(PropertyChangedArgs args, WTCPageCache pageCache) {
        // The changed row index identifies the row in the unLock cache. Rows are rebuilt from the
        // model and grouped by index, so the in-memory copy of the neighbour can be updated before
        // the punch label is recomputed.
        final ChangeData changeData = args.getChangeSet()[0];
        final int rowIndex = changeData.getRowIndex();
        List<ShiftEntry> shiftList = this.getModel().getEntryEntity("entryentity").stream().map(
                dy -> new ShiftEntry(this.getModel(), dy, ShiftTypeEnum.SHIFT))
                .collect(Collectors.toList());
        final Map<Integer, List<ShiftEntry>> indexShift = shiftList.stream().collect(
                Collectors.groupingBy(ShiftEntry::getIndex));

        // Reads the unlocked rows cached by cacheUnlock, in the order they were generated.
        final List<ShiftEntry> shifts = JSON
                .parseArray(pageCache.get("unLock"), ShiftEntry.class);
        for (int i = 0; i < shifts.size(); i++) {
            if (shifts.get(i).getIndex() == rowIndex) {
                // The new end flag is copied to the start flag of the next unlocked row, so one
                // punch serves both sides of a gap. Only the first match is handled.
                final ShiftEntry next = shifts.get(i + 1);
                if (Objects.nonNull(next)) {
                    this.getModel().setValue("isworktimestart", changeData.getNewValue(),
                            next.getIndex());
                    final List<ShiftEntry> changeShift = indexShift.get(next.getIndex());
                    if (changeShift != null && !changeShift.isEmpty()) {
                        changeShift.get(0).setWorkCard((Boolean) changeData.getNewValue());
                    }
                    break;
                }
            }
        }

        // If the new flags need more punch points than allowed, the end flag and the neighbour's
        // start flag are put back to their old values. Otherwise the punch count is adjusted.
        if (!fullPunchCard(shiftList, null, true)) {
            this.getModel().setValue("isworktimeend", changeData.getOldValue(), rowIndex);
            for (int i = 0; i < shifts.size(); i++) {
                if (shifts.get(i).getIndex() == rowIndex) {
                    final ShiftEntry next = shifts.get(i + 1);
                    if (Objects.nonNull(next)) {
                        this.getModel().setValue("isworktimestart", changeData.getOldValue(),
                                next.getIndex());
                    }
                }
            }
        } else {
            changeTakeCard(args);
        }
    }

    // 上班打卡变更时，同步上一个可解锁时段的下班打卡
    private void workStartChanged(PropertyChangedArgs args, WTCPageCache pageCache) {
        // Mirror of workEndChanged: a start-flag change is copied to the end flag of the previous
        // unlocked row. The in-memory copy is updated so the recomputed punch label reflects both
        // changes.
        final ChangeData changeData = args.getChangeSet()[0];
        final int rowIndex = changeData.getRowIndex();
        List<ShiftEntry> shiftList = this.getModel().getEntryEntity("entryentity").stream().map(
                dy -> new ShiftEntry(this.getModel(), dy, ShiftTypeEnum.SHIFT))
                .collect(Collectors.toList());
        final Map<Integer, List<ShiftEntry>> indexShift = shiftList.stream().collect(
                Collectors.groupingBy(ShiftEntry::getIndex));

        final List<ShiftEntry> shifts = JSON
                .parseArray(pageCache.get("unLock"), ShiftEntry.class);
        for (int i = 0; i < shifts.size(); i++) {
            if (shifts.get(i).getIndex() == rowIndex) {
                final ShiftEntry prev = shifts.get(i - 1);
                if (Objects.nonNull(prev)) {
                    this.getModel().setValue("isworktimeend", changeData.getNewValue(),
                            prev.getIndex());
                    final List<ShiftEntry> changeShift = indexShift.get(prev.getIndex());
                    if (changeShift != null && !changeShift.isEmpty()) {
                        changeShift.get(0).setOffWorkCard((Boolean) changeData.getNewValue());
                    }
                }
            }
        }

        // A failed punch-point check restores the old start flag and the previous row's end flag.
        // Only a successful change reaches changeTakeCard, which adjusts cardsnum for start-flag
        // changes.
        if (!fullPunchCard(shiftList, null, true)) {
            this.getModel().setValue("isworktimestart", changeData.getOldValue(), rowIndex);
            for (int i = 0; i < shifts.size(); i++) {
                if (shifts.get(i).getIndex() == rowIndex) {
                    final ShiftEntry prev = shifts.get(i - 1);
                    if (Objects.nonNull(prev)) {
                        this.getModel().setValue("isworktimeend", changeData.getOldValue(),
                                prev.getIndex());
                    }
                }
            }
        } else {
            changeTakeCard(args);
        }
    }

    /**
     * 属性值修改后，进行操作
     *
     * @param args 属性变更事件
     */
    private void propertyCheck(PropertyChangedArgs args) {
        // Work-time fields go to checkWork, the rest choice to checkRest, and a period change on a
        // shift row to setEntryOutWorkType.
        final String name = args.getProperty().getName();
        switch (name) {
            case "workstartday":
            case "workstarttime":
            case "workendday":
            case "workendtime":
                checkWork(args);
                break;
            case "resttimeid":
                checkRest(args);
                break;
            case "shiftperiod":
                setEntryOutWorkType(args);
                break;
            default:
                break;
        }
    }

    /**
     * 当班次时段变更时，修改行尾的加班类型
     *
     * @param args 变更事件
     */
    private void setEntryOutWorkType(PropertyChangedArgs args) {
        final DynamicObjectCollection shiftPeriods = this.getModel().getEntryEntity("entryentity");
        // Only a change on the last shift row matters. If that row's period is the in-shift
        // overtime period, its type becomes OUTWORK, otherwise INTERVAL; earlier rows are left
        // alone.
        if (shiftPeriods.size() > 0
                && args.getChangeSet()[0].getRowIndex() == shiftPeriods.size() - 1) {
            final long shiftPeriodId = shiftPeriods.get(shiftPeriods.size() - 1)
                    .getLong("shiftperiod.id");
            this.getModel()
                    .setValue("outworktype",
                            ShiftPeriodEnum.IN_SHIFT_OVERTIME_PERIOD.getId() == shiftPeriodId ?
                                    ShiftTypeEnum.OUTWORK.getType() :
                                    ShiftTypeEnum.INTERVAL.getType(),
                            shiftPeriods.size() - 1);
        }
    }

    /**
     * 若休息时段修改后，和已存在的已包含的时段重合，则提示，并清空休息时段的值。
     *
     * @param args 属性变更事件
     */
    private void checkRest(PropertyChangedArgs args) {
        // Non-empty rest choices are compared pairwise. On overlap the basedata field reverts to
        // its old value and the four display fields are blanked ("" for days, -1 for times),
        // because breakTimePull already filled them with the rejected rest.
        final List<ShiftEntry> shifts = this.getModel().getEntryEntity("restentry").stream()
                .map(obj -> new ShiftEntry(this.getModel(), obj.getDynamicObject("resttimeid"),
                        ShiftTypeEnum.REST)).filter(shift -> !shift.isEmpty())
                .collect(Collectors.toList());

        final boolean result = ShiftEntry.hasRepeat(shifts);
        if (result) {
            this.getView().showErrorNotification(ResManager.loadKDString(
                    "休息时段不允许存在交集，请调整。", "ShiftEdit_7", "wtc-wtbd-formplugin",
                    new Object[0]));
            this.getModel().setValue(args.getProperty().getName(),
                    args.getChangeSet()[0].getOldValue(), args.getChangeSet()[0].getRowIndex());

            this.getModel()
                    .setValue("reststartday", "", args.getChangeSet()[0].getRowIndex());
            this.getModel()
                    .setValue("reststarttime", -1, args.getChangeSet()[0].getRowIndex());
            this.getModel().setValue("restendday", "", args.getChangeSet()[0].getRowIndex());
            this.getModel()
                    .setValue("restendtime", -1, args.getChangeSet()[0].getRowIndex());
        }
    }

    /**
     * 1.在班次开始时间与结束时间之间 （在当天或次日）
     * 2.同其他核心时间不能交叉（见休息时段备注）
     */
    private void checkWork(PropertyChangedArgs args) {
        // Checks run in order and stop at the first failure, leaving the value in place: the
        // header shift must exist, the edited row must be complete, its start must precede its
        // end, it must lie within the shift bounds, and no two core periods may overlap.
        final ShiftEntry shift = new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL);
        if (shift.isEmpty()) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("请先补充班次时间。", "ShiftEdit_1", "wtc-wtbd-formplugin",
                            new Object[0]));
            return;
        }

        final int rowIndex = args.getChangeSet()[0].getRowIndex();
        final DynamicObjectCollection workentry = this.getModel().getEntryEntity("workentry");
        // The edited work row is taken from the change's row index.
        final ShiftEntry workShift = new ShiftEntry(this.getModel(),
                workentry.get(rowIndex), ShiftTypeEnum.WORK);
        if (workShift.isEmpty()) {
            return;
        }

        if (workShift.checkTimeDuration()) {
            this.getView()
                    .showErrorNotification(ShiftCommonKDStringHelper.workTimeStartNotLateThanWorkTimeEnd());
            return;
        }

        if (shift.getRefShiftStart() > workShift.getRefShiftStart()) {
            this.getView()
                    .showErrorNotification(
                            ResManager.loadKDString("核心开始时点不能早于上班开始时点，请调整。", "ShiftEdit_9",
                                    "wtc-wtbd-formplugin", new Object[0]));
            return;
        }

        if (shift.getRefShiftEnd() < workShift.getRefShiftEnd()) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("核心结束时点不能晚于下班结束时点，请调整。", "ShiftEdit_10",
                            "wtc-wtbd-formplugin", new Object[0]));
            return;
        }

        final List<ShiftEntry> workList = workentry.stream()
                .map(work -> new ShiftEntry(this.getModel(), work, ShiftTypeEnum.WORK))
                .collect(Collectors.toList());
        if (ShiftEntry.hasRepeat(workList)) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("核心时段不允许重叠，请调整。", "ShiftEdit_11",
                            "wtc-wtbd-formplugin", new Object[0]));
        }
    }

    private void changeTakeCard(PropertyChangedArgs args) {
        final String propertyName = args.getProperty().getName();
        if ("isworktimestart".equals(propertyName)) {
            // Each start-flag toggle adds or removes a pair of punches; for example, 4 becomes 6
            // when turned on. The value is set on the data entity directly and the control
            // refreshed, which avoids a model change event.
            int cardsnum = this.getModel().getDataEntity().getInt("cardsnum");
            if (Objects.nonNull(args.getChangeSet()[0].getNewValue())) {
                if ((boolean) args.getChangeSet()[0].getNewValue()) {
                    cardsnum += 2;
                } else {
                    cardsnum -= 2;
                }
                this.getModel().getDataEntity().set("cardsnum", cardsnum);
                this.getView().updateView("cardsnum");
            }
        }
    }

    private void changeDefaultVal() {
        BigDecimal total = new BigDecimal(0);
        final DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        // Rows whose type is REST are excluded, so only working and overtime time counts toward
        // total hours.
        final List<DynamicObject> workEntry = entryEntity.stream().filter(row -> {
            final String outworktype = row.getString("outworktype");
            return !HRStringUtils.equals(outworktype, ShiftTypeEnum.REST.getType());
        }).collect(Collectors.toList());
        for (DynamicObject object : workEntry) {
            final ShiftEntry shift = new ShiftEntry(this.getModel(), object,
                    ShiftTypeEnum.SHIFT);
            total = total.add(shift.getWorkTimeHour());
        }

        final BigDecimal val = (BigDecimal) this.getModel().getValue("alldayhour");
        final boolean nonTimeSeq = isNonTimeSeq();
        // Skipped when alldayhour is zero, to avoid dividing by zero, and for non-time-sequence
        // shifts. Example: 8 worked hours over alldayhour 8 gives allday 1, rounded half-up at the
        // allday field's scale.
        if (!nonTimeSeq && val.compareTo(BigDecimal.ZERO) != 0) {
            this.getModel().setValue("allday", total.divide(val, this.getScale("allday"), BigDecimal.ROUND_HALF_UP));
        }
    }

    /**
     * 是否为无时间序列，true，已选中 false，未选中
     */
    private boolean isNonTimeSeq() {
        // True only when both isoff and offnonplan are "1". This is not a pure query: a true
        // result clears the shift fields and entries, and a false result resets referencestartday
        // to today, on every call.
        final DynamicObject dataEntity = this.getModel().getDataEntity();
        final String isoff = dataEntity.getString("isoff");
        final String offNonPlan = dataEntity.getString("offnonplan");

        final boolean flag = "1".equals(isoff) && "1".equals(offNonPlan);
        if (flag) {
            clearFieldValues();
        } else {
            this.getModel().setValue("referencestartday", RefDateType.TODAY.code);
        }
        return flag;
    }

    /**
     * 清空字段的值
     */
    private void clearFieldValues() {
        // The marker makes propertyChanged ignore the bulk writes below. It is removed before the
        // overtime fields are reset, so those last writes do pass through propertyChanged and
        // setInOtEnd.
        this.getPageCache().put("ischange", "ischange");
        IDataModel dataModel = this.getModel();
        // " " and -1 are the unset markers for day and time fields; afterBindData recognises the
        // space.
        dataModel.setValue("referencestartday", " ");
        dataModel.setValue("shiftstart", -1);
        dataModel.setValue("referenceendday", " ");
        dataModel.setValue("shiftend", -1);
        dataModel.setValue("effectivetime", 0);
        final Label label = this.getView().getControl("standardtime");
        label.setText("0h");
        dataModel.setValue("workingsections", 0);
        dataModel.setValue("cardsnum", 0);
        dataModel.deleteEntryData("entryentity");

        dataModel.setValue("middlepoint", 0);
        dataModel.setValue("refmiddlepoint", null);
        dataModel.deleteEntryData("restentry");
        dataModel.deleteEntryData("workentry");
        final Label punch = this.getView().getControl("punchcard");
        punch.setText("");

        this.getPageCache().remove("ischange");

        dataModel.setValue("isinot", false);
        dataModel.setValue("refinotstartday",null);
        dataModel.setValue("refinotendday",null);
        dataModel.setValue("inotstart",-1);
        dataModel.setValue("inotend",-1);
    }

    /**
     * 将选中的休息时段的开始、结束信息带出到休息时段分录
     *
     * @param ec 变更事件
     */
    private void breakTimePull(PropertyChangedArgs ec) {
        final ChangeData[] changeSet = ec.getChangeSet();
        // Fills the four rest display fields of the changed row from the chosen rest, handling
        // only the first non-null change.
        for (ChangeData changeData : changeSet) {
            final int rowIndex = changeData.getRowIndex();
            final DynamicObject newValue = (DynamicObject) changeData.getNewValue();
            if (newValue != null) {
                this.getModel()
                        .setValue("reststartday", newValue.getString("refstartday"), rowIndex);
                this.getModel()
                        .setValue("reststarttime", newValue.getString("brestartdate"), rowIndex);
                this.getModel()
                        .setValue("restendday", newValue.getString("refendday"), rowIndex);
                this.getModel()
                        .setValue("restendtime", newValue.getString("breenddate"), rowIndex);
                break;
            }
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent args) {
        super.beforeItemClick(args);
        final String operateKey = args.getItemKey();
        // A true result from saveValidate blocks the click.
        if (saveValidate(null, operateKey)) {
            args.setCancel(true);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        switch (operateKey) {
            case "newentry2":
                // Adding a core period is rejected if dealWorkDoOperation returns anything other
                // than "donothing", or if the row count already reaches the number of WORK
                // periods. Both checks can fire and both show a notification; for example, with 3
                // WORK periods and 3 rows the add is blocked.
                final List<ShiftEntry> workEntry = this.getModel().getEntryEntity("workentry")
                        .stream()
                        .map(dy -> new ShiftEntry(this.getModel(), dy, ShiftTypeEnum.WORK))
                        .collect(Collectors.toList());
                ShiftEntry shift = new ShiftEntry(this.getModel(), null,
                        ShiftTypeEnum.INTERVAL);
                String message = ShiftEntryService.dealWorkDoOperation(shift, workEntry);
                if (!"donothing".equals(message)) {
                    this.getView().showErrorNotification(message);
                    args.setCancel(true);
                }
                List<Long> workIds = ShiftServiceHelper.getWorkShiftPeriod(ShiftTypeEnum.WORK);
                if (workEntry.size() >= workIds.size()) {
                    this.getView().showErrorNotification(
                            ResManager.loadKDString("核心时段不能超过%s段，请核对。", "ShiftEdit_13",
                                    "wtc-wtbd-formplugin", workIds.size()));
                    args.setCancel(true);
                }
                break;
            case "newentry":
                // Cancels the new rest row when the REST period cap is reached.
                args.setCancel(dealRestDoOperation());
                break;
            case "genshift":
                // genshift is cancelled whenever generation did not complete, so nothing further
                // runs on a half-built grid.
                if (!dealGenshiftOperation(null)) {
                    args.setCancel(true);
                }
                break;
            case "delete":
                // Passes the roster entities as the ignorerefentityids option of the delete
                // operation, when the operation has an option object.
                if (((FormOperate) args.getSource()).getOption() != null) {
                    ((FormOperate) args.getSource()).getOption().setVariableValue(
                            "ignorerefentityids",
                            "wts_personroster,wts_personrosterhis,wts_orgroster");
                }
                break;
            default:
                break;
        }

    }

    // 结果为true，则不保存
    private boolean saveValidate(ImportDataEventArgs eventArgs, String operateKey) {
        // Only save-type keys are checked. A missing effective date records an import message but
        // returns false, so it does not block here. A clock rule whose firstbsed is after bsed
        // blocks the save.
        if (IS_SAVE.contains(operateKey)) {
            final DynamicObject clockrule = this.getModel().getDataEntity()
                    .getDynamicObject("clockrule");
            if (clockrule != null) {
                final Date date = clockrule.getDate("firstbsed");
                final Date bsed = this.getModel().getDataEntity().getDate("bsed");
                if (bsed == null) {
                    final String msg = ShiftCommonKDStringHelper.effectDateFormatError();
                    dealImport(eventArgs, msg);
                    return false;
                }
                if (date.after(bsed)) {
                    final String msg = ShiftCommonKDStringHelper
                            .cardRuleEffectDateMustLessThanShift();
                    dealImport(eventArgs, msg);
                    this.getView().showErrorNotification(msg);
                    return true;
                }
                // The rule's off flag is turned into the opposite offnonplan code. For example, a
                // rule with isoff true gives "0", so a shift with offnonplan "0" is blocked and
                // "1" passes.
                final String isOff = clockrule.getBoolean("isoff") ? "0" : "1";
                if (this.getModel().getDataEntity().getString("offnonplan").equals(isOff)) {
                    final String msg = ShiftCommonKDStringHelper
                            .cardRuleNotMatchShiftOffTime();
                    dealImport(eventArgs, msg);
                    this.getView().showErrorNotification(msg);
                    return true;
                }
            }

            // Non-time-sequence shifts skip row validation: their entries are cleared, the special
            // fields become optional, and the save goes ahead.
            if (isNonTimeSeq()) {
                setNonTimeSeqState();
                return false;
            }
            return doSaveValidate(eventArgs);
        }
        return false;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // After any operation the rows with periods get their card flags and cell enable states
        // reapplied, so locks survive the refresh the operation causes.
        final List<ShiftEntry> sortShift = this.getModel().getEntryEntity("entryentity").stream()
                .filter(dy -> dy.getDynamicObject("shiftperiod") != null)
                .map(obj -> new ShiftEntry(this.getModel(), obj, ShiftTypeEnum.SHIFT))
                .collect(Collectors.toList());

        initTakeCard(sortShift);
        lockShift(sortShift);
    }

    /**
     * 生成班次操作，返回true表示生成成功
     */
    private boolean dealGenshiftOperation(ImportDataEventArgs eventArgs) {
        // Blank rest rows are removed first so validation and splitting ignore them. The old rows
        // are cleared only after validation passes, then punch points are checked. If generation
        // fails, the label and derived hour and count fields are reset to zero.
        deleteEmptyEntryRow();
        final String type = this.getModel().getDataEntity().getString("shifttype");
        final boolean flag = ShiftEntryService.validateShift(this.getView(), type, eventArgs);
        if (flag) {
            final LinkedList<ShiftEntry> sortShift = ShiftEntryService
                    .generatorShiftEntry(this.getView());
            voidEntry();

            if (fullPunchCard(sortShift, eventArgs, true)) {
                if (genShift(sortShift, eventArgs)) {
                    lockShift(sortShift);
                    cacheUnlock(sortShift);
                    genDefaultRule(sortShift);
                    changeDefaultVal();
                    return true;
                } else {
                    fullPunchCard(new ArrayList<>(), null, true);
                    this.getModel().setValue("alldayhour", 0);
                    this.getModel().setValue("workingsections", 0);
                    final Label label = this.getView().getControl("standardtime");
                    label.setText("0h0m");
                    this.getModel().setValue("cardsnum", 0);
                    this.getModel().setValue("allday", 0);
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 休息时段数量达到上限时提示，返回true表示取消新增休息时段行
     */
    private boolean dealRestDoOperation() {
        // The number of rest rows is capped by the number of REST periods. A true result cancels
        // the add.
        final DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("restentry");
        final List<Long> restIds = ShiftServiceHelper.getWorkShiftPeriod(ShiftTypeEnum.REST);
        if (entryEntity.size() >= restIds.size()) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("休息时段不能超过%s段，请核对。", "ShiftEdit_16",
                            "wtc-wtbd-formplugin", restIds.size()));
            return true;
        }
        return false;
    }

    /**
     * 非时间序列的特殊处理
     */
    private void setNonTimeSeqState() {
        // Used on save for non-time-sequence shifts, where generated rows have no meaning.
        clearEntry();
        // 设置班次时段的必填属性
        setMustInput(false, ShiftConstants.MUST_INPUT_FIELD_SPECIAL);
    }

    /**
     * 清除对应的分录
     */
    private void clearEntry() {
        this.getModel().deleteEntryData("entryentity");
        this.getModel().deleteEntryData("restentry");
        this.getModel().deleteEntryData("workentry");
    }

    /**
     * 通过某些逻辑控制对特定的字段的必填/必录逻辑的设置
     *
     * @param nonTimeSeq true，必填
     * @param field      特殊字段
     */
    private void setMustInput(boolean nonTimeSeq, String... field) {
        // FieldEdit controls get the flag directly. For any grid key, the flag is applied to the
        // entryentity property's entry-level must-input setting.
        Arrays.stream(field).forEach(ee -> {
            final Control control = this.getView().getControl(ee);
            if (control instanceof FieldEdit) {
                ((FieldEdit) control).setMustInput(nonTimeSeq);
            } else if (control instanceof EntryGrid) {
                final DynamicProperty prop = this.getModel().getDataEntityType()
                        .getProperty("entryentity");
                if (prop instanceof EntryProp) {
                    ((EntryProp) prop).setEntryMustInput(nonTimeSeq);
                }
            }
        });
    }

    /**
     * 普通的保存的校验，过程只校验分录数据并不进行保存操作，分录需先通过“生成班次”按钮生成
     *
     * @param eventArgs 异常抛出需要的对象
     * @return true 校验不通过 ，false 校验通过
     */
    private boolean doSaveValidate(ImportDataEventArgs eventArgs) {
        // Rebuilds the split from the header and checks it against the stored rows without writing
        // anything. The rows must exist, the last row needs a period, and the row count and each
        // row must match. The last row's overtime type must agree with isinot, the clock rule must
        // validate, and the cut point must lie inside the shift.
        final String type = this.getModel().getDataEntity().getString("shifttype");
        deleteEmptyEntryRow();
        final boolean validateFlag = ShiftEntryService.validateShift(this.getView(), type,
                eventArgs);
        if (!validateFlag) {
            return true;
        }
        final LinkedList<ShiftEntry> sortShift = ShiftEntryService
                .generatorShiftEntry(this.getView());
        // fullPunchCard runs in check-only mode, and fullShift assigns period ids to the
        // regenerated list so the row-by-row isEqual comparison includes them.
        if (fullPunchCard(sortShift, eventArgs, false) && fullShift(sortShift, eventArgs)) {
            final List<ShiftEntry> genShift = this.getModel().getEntryEntity("entryentity")
                    .stream()
                    .map(dy -> new ShiftEntry(this.getModel(), dy, ShiftTypeEnum.SHIFT))
                    .collect(Collectors.toList());
            if (genShift.isEmpty()) {
                final String msg = ResManager.loadKDString("请点击生成班次后再操作。",
                        "ShiftEdit_17", "wtc-wtbd-formplugin", new Object[0]);
                dealImport(eventArgs, msg);
                this.getView().showErrorNotification(msg);
                return true;
            }

            final int lastIndex = genShift.size() - 1;
            if (genShift.get(lastIndex).getShiftPeriod() == 0) {
                final String msg = ResManager
                        .loadKDString("请填写“班次时段”。", "ShiftEdit_18", "wtc-wtbd-formplugin",
                                new Object[0]);
                this.getView().showErrorNotification(msg);
                dealImport(eventArgs, msg);
                return true;
            }

            // 已生成的分录需与按当前班次时间拆分的结果一致
            String msg = ShiftCommonKDStringHelper.genShiftTimeNotMatchShiftTime();
            if (genShift.size() != sortShift.size()) {
                this.getView().showErrorNotification(msg);
                dealImport(eventArgs, msg);
                return true;
            }
            for (int i = 0; i < sortShift.size(); i++) {
                final ShiftEntry shiftEntry = sortShift.get(i);
                if (!shiftEntry.isEqual(genShift.get(i))) {
                    this.getView().showErrorNotification(msg);
                    dealImport(eventArgs, msg);
                    return true;
                }
            }

            boolean isInShiftOt =
                    this.getView().getModel().getDataEntity(true).getBoolean("isinot");
            // The last generated row must be OUTWORK exactly when in-shift overtime is on.
            // Toggling isinot after generation therefore forces the shift to be generated again.
            if (!genShift.isEmpty() && ((!isInShiftOt
                    && genShift.get(genShift.size() - 1).getTypeEnum() == ShiftTypeEnum.OUTWORK)
                    || (isInShiftOt && genShift.get(genShift.size() - 1)
                    .getTypeEnum() != ShiftTypeEnum.OUTWORK))) {
                msg = ResManager.loadKDString("班次时段已修改，请点击“生成班次”后操作。",
                        "ShiftEdit_34", "wtc-wtbd-formplugin", new Object[0]);
                this.getView().showErrorNotification(msg);
                dealImport(eventArgs, msg);
                return true;
            }

            ShiftEntry shift = new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL);
            Tuple<Boolean, String> result = ShiftCommonServiceHelper
                    .clockRuleValidate(shift, this.getModel().getDataEntity(true));
            if (!result.getKey()) {
                this.getView().showErrorNotification(result.getValue());
                dealImport(eventArgs, result.getValue());
                return true;
            }

            final RefDateType dateType = RefDateType
                    .from(this.getModel().getDataEntity().getString("refmiddlepoint"));
            int middlepoint = this.getModel().getDataEntity().getInt("middlepoint");
            if (dateType != null) {
                // The cut point is adjusted by its reference day before it is compared with the
                // reference-adjusted shift bounds, as in propertyChanged.
                middlepoint = dateType.getAdjustSecond(middlepoint);
            }
            if (middlepoint > shift.getRefShiftStart() && middlepoint < shift.getRefShiftEnd()) {
                HisPageEnum hisPage = WTCHisService.getHisPage(this.getView().getFormShowParameter());
                // On the revision page the cached entryboid2 values are written back by position,
                // up to the shorter of the two lengths; for example, 4 cached ids and 3 rows write
                // the first 3.
                if (HisPageEnum.REVISE_VERSION_PAGE == hisPage) {
                    final List<Long> list = JSON
                            .parseArray(new WTCPageCache(this.getView()).get("entryboid2"), Long.class);
                    int size = Math.min(list.size(), this.getModel().getEntryEntity("entryentity").size());

                    for (int i = 0; i < size; i++) {
                        this.getModel().setValue("entryboid2", list.get(i), i);
                    }
                }
            } else {
                msg = ShiftCommonKDStringHelper.shiftCutPointNotInShiftTime();
                dealImport(eventArgs, msg);
                this.getView().showErrorNotification(msg);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 当打卡点生成的过程中，需要对齐锁定和解锁。
     *
     * @param sortShift 班次数据
     */
    private void lockShift(List<ShiftEntry> sortShift) {
        final Map<String, List<Integer>> colKeyRowMap = Maps.newHashMapWithExpectedSize(3);
        for (int i = 0; i < sortShift.size(); i++) {
            // A row with neither a start check nor a work card is listed under isworktimestart,
            // and the same rule applies to the end flag. The lists are handed to
            // setEntryCellVisible per column.
            if (!sortShift.get(i).isStartCheck() && !sortShift.get(i).isWorkCard()) {
                final List<Integer> rows = colKeyRowMap.computeIfAbsent("isworktimestart",
                        key -> Lists.newArrayListWithExpectedSize(sortShift.size()));
                rows.add(i);
            }
            if (!sortShift.get(i).isEndCheck() && !sortShift.get(i).isOffWorkCard()) {
                final List<Integer> rows = colKeyRowMap.computeIfAbsent("isworktimeend",
                        key -> Lists.newArrayListWithExpectedSize(sortShift.size()));
                rows.add(i);
            }

            // Punch checkboxes are editable only on rows with the matching check flag, and the
            // period cell only where isLockShiftPeriod is true.
            this.getView().setEnable(sortShift.get(i).isStartCheck(), i, "isworktimestart");
            this.getView().setEnable(sortShift.get(i).isEndCheck(), i, "isworktimeend");
            this.getView().setEnable(sortShift.get(i).isLockShiftPeriod(), i, "shiftperiod");
        }

        WTCBillViewUtils.setEntryCellVisible(this.getView(), "advconchildpanelap", "entryentity",
                colKeyRowMap);
    }

    /**
     * 将原有的休息时段entry中的为空的分录删除。
     */
    private void deleteEmptyEntryRow() {
        // Indexes of rows with no rest are collected first and deleted in one call, so the
        // positions stay valid during deletion. With no blank rows, an empty array is passed.
        final DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("restentry");
        final ArrayList<Integer> emptyRows = new ArrayList<>();
        for (int i = 0; i < entryEntity.size(); i++) {
            final DynamicObject dynamicObject = entryEntity.get(i);
            final DynamicObject resttimeid = dynamicObject.getDynamicObject("resttimeid");
            if (Objects.isNull(resttimeid)) {
                emptyRows.add(i);
            }
        }
        final int[] rowIndexes = new int[emptyRows.size()];
        for (int j = 0; j < emptyRows.size(); j++) {
            rowIndexes[j] = emptyRows.get(j);
        }
        this.getModel().deleteEntryRows("restentry", rowIndexes);
        this.getView().updateView("restentry");
    }

    /**
     * 生成默认的全天工时, 通过将非休息时段的时长相加/3600得到，且不超过一天的小时数
     *
     * @param sortShift 班次
     */
    private void genDefaultRule(List<ShiftEntry> sortShift) {
        // Sums the seconds of non-rest entries, divides by 3600, rounds up at the alldayhour scale
        // and caps at HOUROFDAY. For example, 30600 s gives 8.5, and 30601 s at scale 2 gives
        // 8.51.
        BigDecimal hourSeconds = new BigDecimal(3600);
        final List<ShiftEntry> workEntry = sortShift.stream().filter(
                shift -> !HRStringUtils.equals(shift.getType(), ShiftTypeEnum.REST.getType()))
                .collect(Collectors.toList());
        int workSeconds = 0;
        for (ShiftEntry workShift : workEntry) {
            workSeconds += workShift.getTime();
        }
        final BigDecimal total = new BigDecimal(workSeconds)
                .divide(hourSeconds, this.getScale("alldayhour"), BigDecimal.ROUND_UP);
        this.getModel()
                .setValue("alldayhour", total.compareTo(ShiftConstants.HOUROFDAY) > 0 ?
                         ShiftConstants.HOUROFDAY :
                        total);
    }

    private void voidEntry() {
        this.getModel().deleteEntryData("entryentity");
    }

    /**
     * 填充班次分录的班次时段和打卡相关联的字段。
     */
    private boolean fullShift(List<ShiftEntry> sortShift, ImportDataEventArgs eventArgs) {
        // Period ids are fetched once per distinct type. Rows then take them in order, because
        // remove(0) consumes the returned list; two INTERVAL rows with ids [a, b, c] get a and b.
        final List<ShiftTypeEnum> typeEnums = sortShift.stream().map(ShiftEntry::getTypeEnum)
                .distinct().collect(Collectors.toList());
        final Map<ShiftTypeEnum, List<Long>> typeMap = new EnumMap<>(ShiftTypeEnum.class);
        final Map<ShiftTypeEnum, Integer> typeSizeMap = new EnumMap<>(ShiftTypeEnum.class);
        for (ShiftTypeEnum typeEnum : typeEnums) {
            List<Long> workShiftPeriod = ShiftServiceHelper.getWorkShiftPeriod(typeEnum);
            typeSizeMap.put(typeEnum, workShiftPeriod.size());
            typeMap.put(typeEnum, workShiftPeriod);
        }

        for (int i = 0; i < sortShift.size(); ) {
            final ShiftEntry shift = sortShift.get(i);
            final List<Long> shiftIds = typeMap.get(shift.getTypeEnum());
            if (!shiftIds.isEmpty()) {
                final Long shiftPeriodId = shiftIds.remove(0);
                shift.setShiftPeriod(shiftPeriodId);
                // Only the last row's period id is cached, for the shiftperiod lookup filter.
                if (i == sortShift.size() - 1) {
                    this.getPageCache().put("shiftperiod", String.valueOf(shiftPeriodId));
                }
                shift.setIndex(i);
                i++;
            } else {
                String msg;
                switch (shift.getTypeEnum()) {
                    case REST:
                        msg = ShiftCommonKDStringHelper.restSegmentCanNotMoreThan(typeSizeMap.get(shift.getTypeEnum()));
                        this.getView().showErrorNotification(msg);
                        dealImport(eventArgs, msg);
                        break;
                    case INTERVAL:
                        msg = ShiftCommonKDStringHelper.shiftSegmentMustLessThan(typeSizeMap.get(shift.getTypeEnum()));
                        this.getView().showErrorNotification(msg);
                        dealImport(eventArgs, msg);
                        break;
                    case WORK:
                        msg = ShiftCommonKDStringHelper.workSegmentCanNotMoreThan(typeSizeMap.get(shift.getTypeEnum()));
                        this.getView().showErrorNotification(msg);
                        dealImport(eventArgs, msg);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 生成班次, 按班次时段拆分结果批量创建班次分录行。
     *
     * @param sortShift 班次集合
     * @return 生成/保存状态
     */
    private boolean genShift(List<ShiftEntry> sortShift, ImportDataEventArgs eventArgs) {
        // Period ids must be assigned before the rows are built, so fullShift runs first and its
        // failure aborts the write.
        if(!fullShift(sortShift, eventArgs)) {
            return false;
        }
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        TableValueSetter tvs = new TableValueSetter();

        // Values are staged in the TableValueSetter inside beginInit/endInit, and all rows are
        // then created in one batch call.
        model.beginInit();
        for (int i = 0; i < sortShift.size(); i++) {
            ShiftEntry shift = sortShift.get(i);
            tvs.set("shiftperiod", shift.getShiftPeriod(), i);
            tvs.set("outworktype", shift.getType(), i);
            tvs.set("refstartday", shift.getReferenceStartDay().code, i);
            tvs.set("shiftstartdate", shift.getShiftStart(), i);
            // 补充本班次的打卡标识
            ShiftCommonServiceHelper.fillCheckFlag(i, sortShift, shift);
            tvs.set("isworktimestart", shift.isWorkCard(), i);
            tvs.set("isworktimeend", shift.isOffWorkCard(), i);
            tvs.set("refendday", shift.getReferenceEndDay().code, i);
            tvs.set("shiftenddate", shift.getShiftEnd(), i);
            tvs.set("worktime",shift.getWorkTimeHour(), i);
            // 将生成过程计算得到的打卡配对id回写到分录
            tvs.set("punchcardpairid", shift.getPunchCardPairId(), i);
        }
        model.endInit();

        model.batchCreateNewEntryRow("entryentity", tvs);
        // A freshly generated shift starts with a cardsnum of 2.
        model.setValue("cardsnum", 2);
        this.getView().updateView("entryentity");
        return true;
    }

    private void initTakeCard(List<ShiftEntry> sortShift) {
        // Sets each row's check flags from its position in the list, without writing to the model.
        for (int i = 0; i < sortShift.size(); i++) {
            final ShiftEntry shift = sortShift.get(i);
            // 补充本班次的打卡标识
            ShiftCommonServiceHelper.fillCheckFlag(i, sortShift, shift);
        }
    }

    /**
     * 判断班次时段的锁定状态
     *
     * @return false 未锁定, true 已锁定
     */
    private boolean isLockLastShiftPeriod() {
        // Reads the inshiftot parameter of the "wtp" app for the WTC root organisation. A missing
        // value counts as false.
        long orgId = SystemParamQueryUtil.getWTCRootOrg();
        String appId = AppMetadataCache.getAppInfo("wtp").getId();
        AppParam appParam = new AppParam(appId, orgId);
        Boolean isLock = (Boolean) SystemParamServiceHelper.loadAppParameterFromCache(appParam,
                "inshiftot");
        return (isLock == null) ? false : isLock;
    }

    @Override
    public void beforeImportData(BeforeImportDataEventArgs eventArgs) {
        super.beforeImportData(eventArgs);
        // Only a numeric string is range-checked, and other values pass. The value must lie in (0,
        // 24]: "0" and "25" are rejected and "24" is accepted.
        Object numberObj = eventArgs.getSourceData().get("alldayhour");
        if (numberObj instanceof String && kd.bos.util.StringUtils.isNumeric((String) numberObj)) {
            BigDecimal allDayHour = new BigDecimal((String) numberObj);
            if (allDayHour.compareTo(BigDecimal.ZERO) <= 0
                    || allDayHour.compareTo(ShiftConstants.HOUROFDAY) > 0) {
                String msg = ShiftCommonKDStringHelper.allDayTimeRangeError();
                dealImport(eventArgs, msg);
            }
        }
    }

    public void afterImportData(ImportDataEventArgs eventArgs) {
        // offnonplan is set first because isNonTimeSeq reads it. alldayhour is saved because
        // genDefaultRule overwrites it during generation, and it is restored afterwards.
        this.getModel().setValue("offnonplan", eventArgs.getSourceData().get("offnonplan"));
        // 记录导入的全天工时，生成班次后还原
        final Object alldayhour = this.getModel().getValue("alldayhour");
        if (!isNonTimeSeq()) {
            // After a successful generation the punch pairs are corrected, then the label and pair
            // ids are rebuilt from the stored rows.
            if (dealGenshiftOperation(eventArgs)) {
                // 修正打卡配对
                ShiftCommonServiceHelper.doFixPunchCard(this.getModel().getDataEntity(true));
                List<ShiftEntry> sortShift = this.getModel().getEntryEntity("entryentity").stream()
                        .map(dy -> new ShiftEntry(this.getModel(), dy, ShiftTypeEnum.SHIFT))
                        .collect(Collectors.toList());
                fullPunchCard(sortShift, eventArgs, true);
            }
        } else {
            // Non-time-sequence imports skip generation, and allday is set to 1.
            this.getModel().setValue("allday", 1);
        }

        // 还原导入的全天工时
        if (alldayhour != null) {
            this.getModel().setValue("alldayhour", alldayhour);
        }
        // Errors from importBeforeSaveInit and from saveValidate with "bar_save" go into eventArgs
        // through dealImport, and only the first one is kept.
        final Tuple<Boolean, String> saveInitResult = ShiftCommonServiceHelper
                .importBeforeSaveInit(this.getModel().getDataEntity(true));
        if (!saveInitResult.getKey()) {
            dealImport(eventArgs, saveInitResult.getValue());
        }
        ShiftCommonServiceHelper.setAllDayHour(this.getModel().getDataEntity(true));
        // 按保存操作执行校验
        saveValidate(eventArgs, "bar_save");
    }

    /**
     * 拿到实体对某个字段的小数位数
     * @param key 字段标识
     * @return 小数位数，取不到时为6
     */
    private int getScale(String key) {
        // Reads the decimal scale from the wtbd_shift metadata, falling back to 6 when the entity
        // is missing or the field is not decimal.
        MainEntityType shiftDyDataType = EntityMetadataCache.getDataEntityType("wtbd_shift");
        if (shiftDyDataType != null) {
            DynamicProperty property = shiftDyDataType.getProperty(key);
            if (property instanceof DecimalProp) {
                return ((DecimalProp) property).getScale();
            }
        }
        return 6;
    }
}
