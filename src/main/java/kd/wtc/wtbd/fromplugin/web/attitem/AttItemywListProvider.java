/*
 * Supplies list rows for attendance items, labels them with the configuration and attribute names
 * passed in, and does its own paging. getData loads every matching row instead of one page. It
 * fills "ownconfig" and "exprop" from the ExAtteItemVo list grouped by id, and sorts rows so the
 * longest ownconfig text comes first. It then cuts the collection down in place to the slice from
 * start to start+limit. getListFields registers "ownconfig" so the rows have that field to be
 * written to.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListField;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.ex.ExAtteItemVo;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCFormFieldRegistryUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.wtbd.common.attitem.AttItemItemType;

class AttItemywListProvider extends ListDataProvider {
    public static final Log LOG = LogFactory.getLog(AttItemywListProvider.class);
    private List<ExAtteItemVo> exParamList;
    private String bsed;

    public AttItemywListProvider(List<ExAtteItemVo> exParamList, String bsed) {
        this.exParamList = exParamList;
        this.bsed = bsed;
    }

    @Override
    public List<ListField> getListFields() {
        // The extra "ownconfig" field is registered on "wtbd_attitem_ex" before the fields are
        // returned, so later dy.set calls on it find a property.
        WTCFormFieldRegistryUtils.registerFormField(super.getListFields(), "wtbd_attitem_ex", new String[] {"ownconfig"});
        return super.getListFields();
    }

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtbd_attitem_ex");
        Date date = null;
        try {
            // If parsing fails, date stays null and only a warning is logged; the query still
            // runs.
            date = WTCDateUtils.parseDate(this.bsed, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            LOG.warn("时间转化报错:{}", e.getMessage());
        }

        QFilter itemQFilter = this.getItemQFilter(date);
        // num is counted with this provider's own filter, while super.getData uses the list's
        // configured query, so the row count can differ from num; the cap at databaseNum below
        // covers fewer rows.
        int num = hrBaseServiceHelper.count("wtbd_attitem_ex", new QFilter[] {itemQFilter});
        DynamicObjectCollection rows = super.getData(0, num);
        if (rows.isEmpty()) {
            return rows;
        } else {
            // Groups the VOs by id: each id collects its distinct property names and attribute
            // names. For example, two VOs with id 5 and properties "A" and "B" give ownconfig
            // "A，B", though the HashSet order is not fixed.
            Map<Long, Set<String>> configMap = Maps.newHashMapWithExpectedSize(this.exParamList.size());
            Map<Long, Set<String>> exTypeMap = Maps.newHashMapWithExpectedSize(this.exParamList.size());
            Iterator<ExAtteItemVo> iter = this.exParamList.iterator();

            while(iter.hasNext()) {
                ExAtteItemVo itemVo = iter.next();
                Long id = itemVo.getId();
                Set<String> configList = configMap.get(id);
                Set<String> exTypeList = exTypeMap.get(id);
                if (configList == null) {
                    configList = Sets.newHashSetWithExpectedSize(16);
                }

                if (exTypeList == null) {
                    exTypeList = Sets.newHashSetWithExpectedSize(16);
                }

                configList.add(itemVo.getPropertyName());
                exTypeList.add(itemVo.getAttributeName());
                configMap.put(id, configList);
                exTypeMap.put(id, exTypeList);
            }

            Iterator<DynamicObject> iterator = rows.iterator();

            while(iterator.hasNext()) {
                DynamicObject dy = iterator.next();
                long id = dy.getLong("id");
                Set<String> configList = configMap.get(id);
                Set<String> exTypeList = exTypeMap.get(id);
                // Rows whose id has no VO keep the values they were loaded with.
                if (configList != null) {
                    dy.set("ownconfig", StringUtils.join(configList, "，"));
                }

                if (exTypeList != null) {
                    dy.set("exprop", StringUtils.join(exTypeList, "，"));
                }
            }

            rows.sort((o1, o2) -> {
                String o1ownconfig = o1.getString("ownconfig");
                String o2ownconfig = o2.getString("ownconfig");
                if (o1ownconfig.length() > o2ownconfig.length()) {
                    return -1;
                } else {
                    return o1ownconfig.length() == o2ownconfig.length() ? 0 : 1;
                }
            });
            // Example: start=0, limit=20, num=15 gives toIndex 20; 15 <= 20 so toIndex becomes 15,
            // and with 15 rows it stays 15. With start=20, limit=20, num=50, toIndex stays 40.
            int toIndex = start + limit;
            if (num <= toIndex) {
                toIndex = num;
            }

            int databaseNum = rows.size();
            if (toIndex >= databaseNum) {
                toIndex = databaseNum;
            }

            // The page slice is taken after sorting, so paging follows the ownconfig order and not
            // the database order.
            List<DynamicObject> resultList = WTCCollections.subList(rows, start, toIndex);
            Set<Long> idSet = resultList.stream().map(row -> row.getLong("id")).collect(Collectors.toSet());
            // The returned collection is trimmed in place to the slice's ids; because the match is
            // by id, a row outside the slice survives if another row with the same id is inside
            // it.
            iterator = rows.iterator();

            while(iterator.hasNext()) {
                DynamicObject next = iterator.next();
                long id = next.getLong("id");
                if (!idSet.contains(id)) {
                    iterator.remove();
                }
            }

            return rows;
        }
    }

    /**
     * Combines with AND: item type "1" or "2", data type "1", enabled, status "C", unit not
     * "time", stored, detail or detail-sum type, not an original item, firstbsed no later than
     * bsed, and current version.
     */
    private QFilter getItemQFilter(Date bsed) {
        List<String> itemTypeList = Lists.newArrayListWithExpectedSize(2);
        itemTypeList.add("1");
        itemTypeList.add("2");
        QFilter qFilter = new QFilter("itemtype", "in", itemTypeList);
        qFilter.and(new QFilter("datatype", "=", "1"));
        qFilter.and(new QFilter("enable", "=", "1"));
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("unit", "not in", "time"));
        qFilter.and((new QFilter("issave", "=", Boolean.TRUE)).and("itemtype", "in", new String[] {AttItemItemType.DETAIL_ITEM.type, AttItemItemType.DETAIL_SUM_ITEM.type}).and("isorginattitem", "=", Boolean.FALSE));
        qFilter.and(new QFilter("firstbsed", "<=", bsed));
        qFilter.and(new QFilter("iscurrentversion", "=", Boolean.TRUE));
        return qFilter;
    }
}
