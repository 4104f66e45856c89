// Stand-in for the platform host's list data provider: the list's records from the store, filtered, ordered and paged.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListDataProvider {
    private String entityName;
    private List<QFilter> filters = new ArrayList<>();
    private String orderBy;
    private List<ListField> listFields;

    public void setQuery(String entityName, List<QFilter> filters, String orderBy) {
        this.entityName = entityName;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public List<ListField> getListFields() {
        if (listFields == null) {
            listFields = new ArrayList<>();
            MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
            if (type != null) {
                type.getProperties().values().stream().filter(p -> p.getEntry() == null && !"entry".equals(p.getType()))
                        .forEach(p -> listFields.add(new ListField(p.getName())));
            }
        }
        return listFields;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObject[] rows = new HRBaseServiceHelper(entityName).query("", filters.toArray(new QFilter[0]), orderBy);
        DynamicObjectCollection page = new DynamicObjectCollection();
        page.addAll(Arrays.asList(rows).subList(Math.min(start, rows.length), Math.min(start + limit, rows.length)));
        return page;
    }
}
