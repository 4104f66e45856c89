/*
 * Blocks un-audit of cycle settings that are still referenced elsewhere. validate gathers the ids
 * of all entities in the batch and runs two queries: one against quota generation configurations
 * (valid data status only) and one against accumulation settings. Each result becomes a map keyed
 * by cycset id. checkReferenced then looks each entity up in both maps and adds at most one error per
 * entity. Other operations pass without checks.
 */
package kd.wtc.wtbd.fromplugin.web.duringcycle;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;

/**
 * @Description 为了做数据校验，这里增加了一个校验器
 * 
 */
public class CycSetValidator extends HRDataBaseValidator {
    
    /**
     * 反审核时的校验条件：
     * 1)周期设置配置单据已经关联了定额生成配置
     * 2)周期设置配置单据已经关联了累计配置
     *
     */
    @Override
    public void validate() {
        String operateKey = this.getOperateKey();
        if ("unaudit".equals(operateKey)) {
            Set<Long> cycSetIds =
                Arrays.stream(this.getDataEntities()).map(dyn -> dyn.getDataEntity().getLong("id")).collect(Collectors.toSet());
            Map<Long, DynamicObject> qtGenConfigMap = this.queryQtGenConfig(cycSetIds);
            Map<Long, DynamicObject> accmtSetMap = this.queryAccmtSet(cycSetIds);
            for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
                this.checkReferenced(dataEntity, qtGenConfigMap, accmtSetMap);
            }
        }
    }

    /**
     * 校验是否被定额生成配置或累计配置引用
     *
     * @param dataEntity 实体信息 
     * @param qtGenConfigMap 周期所关联的定额生成配置集合
     * @param accmtSetMap 周期所关联的累计配置集合
     * @return 是否被引用
     */
    private boolean checkReferenced(ExtendedDataEntity dataEntity, Map<Long, DynamicObject> qtGenConfigMap,
        Map<Long, DynamicObject> accmtSetMap) {
        DynamicObject dynamicObject = dataEntity.getDataEntity();
        long id = dynamicObject.getLong("id");
        // An id of 0 has no stored record, so no reference can exist and the entity passes.
        if (0 != id) {
            String number = dynamicObject.getString("number");
            // The quota generation check comes first. When it finds a match, the method returns
            // before the accumulation check, so an entity referenced by both gets only the first
            // message.
            DynamicObject genConfig = qtGenConfigMap.get(id);
            if (null != genConfig) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("“%s”的配置已经被定额生成配置引用，不能修改。", "CycSetEdit_21",
                    "wtc-wtbd-formplugin", new Object[]{number}));
                return true;
            }
            DynamicObject accmtConfig = accmtSetMap.get(id);
            if (null !=  accmtConfig) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("“%s”的配置已经被累计配置引用，不能修改。", "CycSetEdit_22",
                    "wtc-wtbd-formplugin", new Object[]{number}));
                return true;
            }
        }
        return false;
    }

    /**
     * 查询周期设置配置的单据体已经被累计配置引用的数据
     *
     * @param cycSetIds 周期设置配置的单据的id信息
     * @return 周期设置配置的单据体已经被累计配置引用的数据
     */
    private Map<Long, DynamicObject> queryAccmtSet(Set<Long> cycSetIds) {
        HRBaseServiceHelper accmtHelper = new HRBaseServiceHelper("wtp_accumulationset");
        // Unlike the quota generation query, this one applies no data-status filter, so every
        // accumulation setting that points at a given id counts.
        DynamicObject[] accmtConfigs = accmtHelper.queryOriginalArray("cycset", new QFilter[]{new QFilter("cycset", "in", cycSetIds)});
        if (null == accmtConfigs || accmtConfigs.length == 0) {
            return Collections.emptyMap();
        }
        // Several configurations can point at the same cycle setting; the merge function keeps the
        // first, since only presence matters.
        return Arrays.stream(accmtConfigs).collect(Collectors.toMap(dyn -> dyn.getLong("cycset"), value -> value, (v1, v2) -> v1));
    }

    /**
     * 查询周期设置配置的单据体已经被定额生成配置配置引用的数据
     *
     * @param cycSetIds 周期设置配置的单据的id信息
     * @return 周期设置配置的单据体已经被定额生成配置配置引用的数据
     */
    private Map<Long, DynamicObject> queryQtGenConfig(Set<Long> cycSetIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_qtgenconfig");
        DynamicObject[] configs = serviceHelper.queryOriginalArray("cycset",
            new QFilter[]{new QFilter("cycset", "in", cycSetIds), WTCHisServiceHelper.dataStatusValidQFilter()});
        if (null == configs || configs.length == 0) {
            return Collections.emptyMap();
        }
        // As in queryAccmtSet, duplicates on cycset keep the first record. An empty result returns
        // an empty map, so lookups yield null.
        return Arrays.stream(configs).collect(Collectors.toMap(dyn -> dyn.getLong("cycset"), value -> value, (v1, v2) -> v1));
    }

}
