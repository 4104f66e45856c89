// Stand-in for the HR layer's data service: an in-memory store of records per entity, with preset records from data/<entity>.json.
package kd.hr.hbp.business.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000);
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private static synchronized List<DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, HRBaseServiceHelper::preset);
    }

    private static List<DynamicObject> preset(String entityName) {
        List<DynamicObject> rows = new ArrayList<>();
        try (InputStream in = HRBaseServiceHelper.class.getResourceAsStream("/data/" + entityName + ".json")) {
            if (in != null) {
                JSONArray array = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                array.forEach(item -> rows.add(toDynamicObject(entityName, (JSONObject) item)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static DynamicObject toDynamicObject(String entityName, JSONObject json) {
        DynamicObject row = new DynamicObject(entityName);
        json.forEach((key, value) -> {
            if (value instanceof JSONArray) {
                DynamicObjectCollection entry = row.getDynamicObjectCollection(key);
                ((JSONArray) value).forEach(item -> entry.add(toDynamicObject(null, (JSONObject) item)));
            } else {
                row.set(key, "id".equals(key) ? ((Number) value).longValue() : value);
            }
        });
        return row;
    }

    /** Removes every record of every entity, so that the presets are read again. */
    public static synchronized void clearAll() {
        STORE.clear();
    }

    public Object save(DynamicObject dataEntity) {
        if (dataEntity.getLong("id") == 0) {
            dataEntity.set("id", IDS.incrementAndGet());
        }
        dataEntity.getValues().values().stream().filter(v -> v instanceof DynamicObjectCollection)
                .flatMap(v -> ((DynamicObjectCollection) v).stream()).filter(row -> row.getLong("id") == 0)
                .forEach(row -> row.set("id", IDS.incrementAndGet()));
        List<DynamicObject> rows = rows(entityName);
        rows.removeIf(row -> row.getLong("id") == dataEntity.getLong("id"));
        rows.add(dataEntity.copy());
        return dataEntity.getPkValue();
    }

    public void deleteByPk(Object pk) {
        rows(entityName).removeIf(row -> row.getLong("id") == DynamicObject.toNumber(pk).longValue());
    }

    /** The entities whose records refer to this entity's record with the given id. */
    public static synchronized Set<String> referencingEntities(String entityName, Object pk) {
        Set<String> entities = new HashSet<>();
        STORE.forEach((entity, rows) -> rows.stream().filter(row -> refersTo(row, entityName, pk)).forEach(row -> entities.add(entity)));
        return entities;
    }

    private static boolean refersTo(DynamicObject row, String entityName, Object pk) {
        return row.getValues().values().stream().anyMatch(value -> value instanceof DynamicObject
                ? entityName.equals(((DynamicObject) value).getEntityName()) && QFilter.compare(value, pk) == 0
                : value instanceof DynamicObjectCollection && ((DynamicObjectCollection) value).stream().anyMatch(r -> refersTo(r, entityName, pk)));
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne("", new QFilter[]{new QFilter("id", "=", pk)});
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return loadSingle(pk);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return queryOne(fields, filters, null);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters, String orderBy) {
        DynamicObject[] rows = query(fields, filters, orderBy);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    /**
     * The fields argument is ignored here, so every matching record comes back whole as a copy,
     * whereas the platform loads only the listed properties.
     */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        List<QFilter> list = filters == null ? new ArrayList<>() : Arrays.asList(filters);
        List<DynamicObject> result = rows(entityName).stream()
                .filter(row -> list.stream().allMatch(filter -> filter == null || filter.match(row)))
                .map(DynamicObject::copy).collect(Collectors.toList());
        sort(result, orderBy);
        return result.toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query("", filters);
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return query(fields, filters);
    }

    public int count(String entityName, QFilter[] filters) {
        return new HRBaseServiceHelper(entityName).query("id", filters).length;
    }

    /** Sorts records by an order-by text such as "modifytime desc,number asc". */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> comparator = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> one = (a, b) -> QFilter.compare(a.get(words[0]), b.get(words[0]));
            comparator = comparator.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? one.reversed() : one);
        }
        rows.sort(comparator);
    }
}
