// Stand-in for the platform host's data model: typed values, basedata resolved through the store, propertyChanged fired on change.
package kd.bos.entity.datamodel;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AbstractFormDataModel implements IDataModel {
    private final MainEntityType type;
    private final List<Consumer<PropertyChangedArgs>> listeners = new ArrayList<>();
    private DynamicObject dataEntity;
    private int initDepth;
    private boolean dataChanged;

    public AbstractFormDataModel(MainEntityType type) {
        this.type = type;
        this.dataEntity = new DynamicObject(type == null ? null : type.getName());
    }

    public void addPropertyChangedListener(Consumer<PropertyChangedArgs> listener) {
        listeners.add(listener);
    }

    /** A new record: every header field at its default, every entry with its preset number of rows. */
    public void createNewData() {
        dataEntity = new DynamicObject(type == null ? null : type.getName());
        if (type == null) {
            return;
        }
        type.getProperties().values().forEach(prop -> {
            if ("entry".equals(prop.getType())) {
                dataEntity.getDynamicObjectCollection(prop.getName());
                String rows = type.getSetting("newRows", prop.getName());
                batchCreateNewEntryRow(prop.getName(), rows == null ? 0 : Integer.parseInt(rows));
            } else if (prop.getEntry() == null) {
                dataEntity.set(prop.getName(), defaultValue(prop));
            }
        });
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        // includeEntry is ignored here and the one record held is returned either way, while the
        // platform's model uses the flag to say whether entry rows come with the record.
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entry) {
        return dataEntity.getDynamicObjectCollection(entry);
    }

    private DynamicProperty property(String key) {
        DynamicProperty prop = type == null ? null : type.getProperty(key);
        return prop == null ? new DynamicProperty(key, "text", null, null) : prop;
    }

    private DynamicObject target(DynamicProperty prop, int row) {
        if (prop.getEntry() == null) {
            return dataEntity;
        }
        DynamicObjectCollection rows = getEntryEntity(prop.getEntry());
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, 0);
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject target = target(property(key), row);
        return target == null ? null : target.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, 0);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicProperty prop = property(key);
        DynamicObject target = target(prop, row);
        if (target == null) {
            return;
        }
        Object newValue = convert(prop, value);
        Object oldValue = target.get(key);
        if (same(oldValue, newValue)) {
            return;
        }
        target.set(key, newValue);
        dataChanged = true;
        if (initDepth == 0) {
            PropertyChangedArgs args = new PropertyChangedArgs(prop, new ChangeData[]{new ChangeData(target, row, oldValue, newValue)});
            new ArrayList<>(listeners).forEach(listener -> listener.accept(args));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(a, b);
    }

    private static Object defaultValue(DynamicProperty prop) {
        switch (prop.getType()) {
            case "int":
                return prop.getArg() == null ? 0 : Integer.parseInt(prop.getArg());
            case "long":
                return 0L;
            case "decimal":
                return BigDecimal.ZERO;
            case "boolean":
                return Boolean.FALSE;
            case "text":
            case "combo":
                return prop.getArg();
            default:
                return null;
        }
    }

    private static Object convert(DynamicProperty prop, Object value) {
        if (value == null) {
            return Set.of("int", "long", "boolean").contains(prop.getType()) ? defaultValue(prop) : null;
        }
        switch (prop.getType()) {
            case "basedata":
                if (value instanceof DynamicObject) {
                    return value;
                }
                long id = DynamicObject.toNumber(value).longValue();
                return id == 0 ? null : new HRBaseServiceHelper(prop.getArg()).loadSingle(id);
            case "int":
                return DynamicObject.toNumber(value).intValue();
            case "long":
                return DynamicObject.toNumber(value).longValue();
            case "decimal":
                return new BigDecimal(DynamicObject.toNumber(value).toString());
            case "boolean":
                return DynamicObject.toBoolean(value);
            case "date":
                if (value instanceof Date) {
                    return value;
                }
                try {
                    return new SimpleDateFormat("yyyy-MM-dd").parse(value.toString());
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            default:
                return value.toString();
        }
    }

    private DynamicObject newRow(String entry) {
        DynamicObject row = new DynamicObject();
        type.getProperties().values().stream().filter(prop -> entry.equals(prop.getEntry()))
                .forEach(prop -> row.set(prop.getName(), defaultValue(prop)));
        return row;
    }

    @Override
    public int createNewEntryRow(String entry) {
        getEntryEntity(entry).add(newRow(entry));
        return getEntryEntity(entry).size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entry, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entry);
        }
        return rows;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entry, TableValueSetter setter) {
        int[] rows = new int[setter.getRows().size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = createNewEntryRow(entry);
            DynamicObject row = getEntryEntity(entry).get(rows[i]);
            setter.getRows().get(i).forEach((key, value) -> row.set(key, convert(property(key), value)));
        }
        return rows;
    }

    @Override
    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
    }

    @Override
    public void deleteEntryRows(String entry, int[] rows) {
        DynamicObjectCollection collection = getEntryEntity(entry);
        Arrays.stream(rows).boxed().sorted((a, b) -> b - a).forEach(row -> collection.remove((int) row));
    }

    @Override
    public void clearNoDataRow() {
        type.getProperties().values().stream().filter(prop -> "entry".equals(prop.getType()))
                .forEach(prop -> getEntryEntity(prop.getName()).removeIf(row -> row.getValues().entrySet().stream()
                        .allMatch(e -> "id".equals(e.getKey()) || same(e.getValue(), defaultValue(property(e.getKey()))))));
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth--;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }
}
