// Stand-in for the platform host's form view: opens a form from its metadata, runs its plugins' events and records what the user would see.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.operate.Delete;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements IFormView {
    private static final AtomicLong PAGES = new AtomicLong();
    protected final FormShowParameter parameter;
    protected final MainEntityType type;
    protected final AbstractFormDataModel model;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final FormView parent;
    private final String pageId;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormView> children = new ArrayList<>();
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            cache.put(key, value);
        }

        public void remove(String key) {
            cache.remove(key);
        }
    };
    private Object returnData;
    private boolean closed;

    protected FormView(FormShowParameter parameter, MainEntityType type, String pluginKind, FormView parent) {
        this.parameter = parameter;
        this.type = type;
        this.parent = parent;
        this.pageId = parameter.getPageId() != null ? parameter.getPageId() : "page" + PAGES.incrementAndGet();
        this.model = new AbstractFormDataModel(type);
        if (type != null) {
            for (String name : type.getPlugins(pluginKind)) {
                AbstractFormPlugin plugin = newInstance(name);
                plugin.setView(this);
                plugins.add(plugin);
            }
        }
        model.addPropertyChangedListener(args -> plugins.forEach(p -> p.propertyChanged(args)));
    }

    /** Opens a form, a bill or a list as the host does: view, model, plugins, then the load events in order. */
    public static FormView show(FormShowParameter parameter, FormView parent) {
        FormView view;
        if (parameter instanceof ListShowParameter) {
            view = new ListView((ListShowParameter) parameter, parent);
        } else if (parameter instanceof BillShowParameter) {
            view = new BillView(parameter, parent);
        } else {
            view = new FormView(parameter, EntityMetadataCache.getDataEntityType(parameter.getFormId()), "plugins", parent);
        }
        EventObject e = new EventObject(view);
        view.plugins.forEach(p -> p.registerListener(e));
        view.openData(e);
        view.plugins.forEach(p -> p.beforeBindData(e));
        view.plugins.forEach(p -> p.afterBindData(e));
        return view;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T newInstance(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void openData(EventObject e) {
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        if (parameter.getStatus() != OperationStatus.ADDNEW) {
            model.setDataEntity(new HRBaseServiceHelper(type.getName()).loadSingle(pk));
        } else if (pk != null) {
            DynamicObject copy = new HRBaseServiceHelper(type.getName()).loadSingle(pk);
            copy.set("id", 0L);
            copy.getValues().values().stream().filter(v -> v instanceof DynamicObjectCollection)
                    .forEach(v -> ((DynamicObjectCollection) v).forEach(row -> row.set("id", 0L)));
            model.setDataEntity(copy);
            plugins.forEach(p -> p.afterCopyData(e));
        } else {
            model.createNewData();
            plugins.forEach(p -> p.afterCreateNewData(e));
        }
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    private Control createControl(String key) {
        String kind = type == null ? null : type.getSetting("controls", key);
        DynamicProperty prop = type == null ? null : type.getProperty(key);
        if (kind == null && prop != null) {
            kind = prop.getType();
        }
        if (kind == null) {
            return null;
        }
        switch (kind.split(":")[0]) {
            case "label":
                return new Label(key);
            case "button":
                return new Button(key);
            case "tree":
                return new TreeView(key);
            case "entry":
                return new EntryGrid(key);
            case "basedata":
                return new BasedataEdit(key);
            case "combo":
                return new ComboEdit(key);
            default:
                return new FieldEdit(key);
        }
    }

    @Override
    public void showErrorNotification(String message) {
        // Each message is appended to a list that getMessages reads back, instead of being shown
        // to the user as the host's view does. Tip notifications and plain messages go to the same
        // list, so their kind is not kept.
        messages.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        messages.add(message);
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    /** The notifications and messages shown, in order. */
    public List<String> getMessages() {
        return messages;
    }

    /**
     * Empty in this stub, whereas the host's view refreshes what the client page shows.
     */
    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    /**
     * Enable flags are only stored in a map that isEnable reads back, not applied to controls on a
     * page as the host does. A key with no flag counts as enabled. The row overload below stores
     * its flag under the key plus "#" plus the row, for example "qty#2", so a row flag and a
     * whole-field flag never overwrite each other.
     */
    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            enabled.put(key + "#" + row, enable);
        }
    }

    @Override
    public void setVisible(Boolean show, String... keys) {
        for (String key : keys) {
            visible.put(key, show);
        }
    }

    public boolean isEnable(String key) {
        return enabled.getOrDefault(key, true);
    }

    public boolean isEnable(String key, int row) {
        return enabled.getOrDefault(key + "#" + row, true);
    }

    /** The visibility a plugin set, or null when none did. */
    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getParentViewNoPlugin() {
        return parent;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public void showForm(FormShowParameter showParameter) {
        children.add(show(showParameter, this));
    }

    public List<FormView> getChildren() {
        return children;
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    public Object getReturnData() {
        return returnData;
    }

    @Override
    public void close() {
        closed = true;
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** A toolbar item click: beforeItemClick, itemClick, then the item's operation. */
    public OperationResult itemClick(String itemKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        plugins.forEach(p -> p.beforeItemClick(before));
        if (before.isCancel()) {
            return null;
        }
        ItemClickEvent click = new ItemClickEvent(this, itemKey);
        plugins.forEach(p -> p.itemClick(click));
        String operation = type.getSetting("items", itemKey);
        return operation == null ? null : invokeOperation(operation);
    }

    /** A control click: beforeClick, the button's bound operation ("button:operation"), then click, on the control's click listeners. */
    public void click(String key) {
        Control control = getControl(key);
        BeforeClickEvent before = new BeforeClickEvent(control);
        List<ClickListener> listeners = control.getClickListeners();
        listeners.forEach(l -> l.beforeClick(before));
        if (!before.isCancel()) {
            String[] spec = String.valueOf(type.getSetting("controls", key)).split(":");
            if (spec.length > 1) {
                invokeOperation(spec[1]);
            }
            listeners.forEach(l -> l.click(new EventObject(control)));
        }
    }

    /** An operation: beforeDoOperation, its work, then afterDoOperation, and a "close" operation closes the view; null when a plugin cancelled it. */
    public OperationResult invokeOperation(String operateKey) {
        String spec = type == null ? null : type.getSetting("operations", operateKey);
        String kind = spec == null ? operateKey : spec.split(":")[0];
        FormOperate operate = "delete".equals(kind) ? new Delete(operateKey) : new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, operationRows());
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = new OperationResult();
        if ("new".equals(kind)) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(entityName());
            showForm(bill);
        } else if ("newentry".equals(kind)) {
            model.createNewEntryRow(spec.split(":")[1]);
        } else if (Set.of("save", "submit", "audit", "unaudit", "delete").contains(kind)) {
            runStoreOperation(operate, kind, operationEntities(), result);
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operateKey, result);
        plugins.forEach(p -> p.afterDoOperation(after));
        if ("close".equals(kind)) {
            close();
        }
        return result;
    }

    protected ListSelectedRowCollection operationRows() {
        return new ListSelectedRowCollection();
    }

    protected List<DynamicObject> operationEntities() {
        return List.of(model.getDataEntity());
    }

    protected String entityName() {
        return type.getName();
    }

    /** Runs an operation against the store, with the entity's operation plugins and the validators they add. */
    protected void runStoreOperation(FormOperate operate, String kind, List<DynamicObject> entities, OperationResult result) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName());
        ExtendedDataEntity[] dataEntities = entities.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        Set<ExtendedDataEntity> failed = new HashSet<>();
        for (String name : entityType == null ? List.<String>of() : entityType.getPlugins("opPlugins")) {
            AbstractOperationServicePlugIn opPlugin = newInstance(name);
            opPlugin.onPreparePropertys(new PreparePropertysEventArgs());
            AddValidatorsEventArgs args = new AddValidatorsEventArgs();
            opPlugin.onAddValidators(args);
            for (AbstractValidator validator : args.getValidators()) {
                validator.init(operate.getOperateKey(), dataEntities);
                validator.validate();
                result.getErrors().addAll(validator.getErrors());
                failed.addAll(validator.getFailed());
            }
        }
        HRBaseServiceHelper store = new HRBaseServiceHelper(entityName());
        for (ExtendedDataEntity dataEntity : dataEntities) {
            if (failed.contains(dataEntity)) {
                continue;
            }
            DynamicObject entity = dataEntity.getDataEntity();
            if ("delete".equals(kind)) {
                Set<String> referencing = HRBaseServiceHelper.referencingEntities(entityName(), entity.getPkValue());
                String ignored = operate.getOption().getVariableValue("ignorerefentityids");
                referencing.removeAll(List.of(ignored == null ? new String[0] : ignored.split(",")));
                if (!referencing.isEmpty()) {
                    result.getErrors().add("“" + entity.getString("number") + "”已被" + referencing + "引用，不能删除。");
                    continue;
                }
                store.deleteByPk(entity.getPkValue());
            } else {
                String status = Map.of("submit", "B", "audit", "C", "unaudit", "A").get(kind);
                entity.set("status", status != null ? status : entity.getString("status").isEmpty() ? "A" : entity.getString("status"));
                entity.set("modifytime", new Date());
                store.save(entity);
            }
            result.getSuccessPkIds().add(entity.getPkValue());
        }
    }

    /** A lookup: beforeF7Select on the field's listeners, then the referenced records that pass the filters; null when cancelled. */
    public DynamicObject[] showF7(String fieldKey) {
        DynamicProperty prop = type.getProperty(fieldKey);
        BasedataEdit edit = getControl(fieldKey);
        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setBillFormId(prop.getArg());
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(prop, listParameter);
        for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            return null;
        }
        List<QFilter> filters = new ArrayList<>(listParameter.getListFilterParameter().getQFilters());
        filters.add(listParameter.getListFilterParameter().getFilter());
        filters.addAll(event.getCustomQFilters());
        return new HRBaseServiceHelper(prop.getArg()).query("", filters.toArray(new QFilter[0]));
    }

    /** One row imported into the form: beforeImportData, the values set, afterImportData, then saved unless cancelled. */
    @SuppressWarnings("unchecked")
    public ImportDataEventArgs importData(Map<String, Object> sourceData) {
        BeforeImportDataEventArgs before = new BeforeImportDataEventArgs(sourceData);
        plugins.forEach(p -> p.beforeImportData(before));
        if (before.isCancel()) {
            return before;
        }
        model.beginInit();
        sourceData.forEach((key, value) -> {
            if (value instanceof List) {
                for (Map<String, Object> rowValues : (List<Map<String, Object>>) value) {
                    int row = model.createNewEntryRow(key);
                    rowValues.forEach((field, v) -> model.setValue(field, v, row));
                }
            } else {
                model.setValue(key, value);
            }
        });
        model.endInit();
        ImportDataEventArgs after = new ImportDataEventArgs(sourceData);
        plugins.forEach(p -> p.afterImportData(after));
        if (!after.isCancel()) {
            runStoreOperation(new FormOperate("save"), "save", operationEntities(), new OperationResult());
        }
        return after;
    }
}
