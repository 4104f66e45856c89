// Stand-in for the platform host's list view: loads, selects, links, exports, imports and runs list operations and tree events.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.list.ListShowParameter;
import kd.bos.list.TreeListModel;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.AbstractMobListPlugin;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hr.impt.core.validate.AbstractValidateHandler;

public class ListView extends FormView {
    private final String entityName;
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final TreeListModel treeModel = new TreeListModel();
    private List<QFilter> treeFilters = new ArrayList<>();

    public ListView(ListShowParameter parameter, FormView parent) {
        super(parameter, typeOf(parameter), "listPlugins", parent);
        this.entityName = parameter.getBillFormId();
    }

    private static MainEntityType typeOf(ListShowParameter parameter) {
        MainEntityType own = EntityMetadataCache.getDataEntityType(parameter.getFormId());
        return own != null ? own : EntityMetadataCache.getDataEntityType(parameter.getBillFormId());
    }

    @Override
    protected void openData(EventObject e) {
        listPlugins(StandardTreeListPlugin.class).forEach(p -> p.initializeTree(e));
    }

    private <T> List<T> listPlugins(Class<T> kind) {
        return plugins.stream().filter(kind::isInstance).map(kind::cast).collect(Collectors.toList());
    }

    @Override
    protected String entityName() {
        return entityName;
    }

    public TreeListModel getTreeModel() {
        return treeModel;
    }

    /** Loads a page: setFilter, beforeCreateListDataProvider, the provider's data, then beforePackageData on mobile lists. */
    public DynamicObjectCollection getData(int start, int limit) {
        SetFilterEvent filterEvent = new SetFilterEvent();
        listPlugins(AbstractListPlugin.class).forEach(p -> p.setFilter(filterEvent));
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs();
        listPlugins(AbstractListPlugin.class).forEach(p -> p.beforeCreateListDataProvider(providerArgs));
        ListDataProvider provider = providerArgs.getListDataProvider() != null ? providerArgs.getListDataProvider() : new ListDataProvider();
        List<QFilter> filters = new ArrayList<>(filterEvent.getQFilters());
        filters.addAll(filterEvent.getCustomQFilters());
        filters.addAll(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        filters.add(((ListShowParameter) parameter).getListFilterParameter().getFilter());
        filters.addAll(treeFilters);
        filters.removeIf(Objects::isNull);
        provider.setQuery(entityName, filters, filterEvent.getOrderBy());
        provider.getListFields();
        DynamicObjectCollection rows = provider.getData(start, limit);
        listPlugins(AbstractMobListPlugin.class).forEach(p -> p.beforePackageData(new BeforePackageDataEvent(rows)));
        return rows;
    }

    /** The user ticks these rows. */
    public void selectRows(Object... pks) {
        selectedRows.clear();
        HRBaseServiceHelper store = new HRBaseServiceHelper(entityName);
        for (Object pk : pks) {
            DynamicObject row = store.loadSingle(pk);
            selectedRows.add(new ListSelectedRow(pk, row == null ? null : row.getString("number")));
        }
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    protected ListSelectedRowCollection operationRows() {
        return selectedRows;
    }

    @Override
    protected List<DynamicObject> operationEntities() {
        HRBaseServiceHelper store = new HRBaseServiceHelper(entityName);
        return selectedRows.stream().map(row -> store.loadSingle(row.getPrimaryKeyValue())).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /** A click on a row's hyperlink field. */
    public HyperLinkClickArgs hyperLinkClick(String fieldName, Object pk) {
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(this, fieldName, new ListSelectedRow(pk, null)));
        listPlugins(AbstractListPlugin.class).forEach(p -> p.billListHyperLinkClick(args));
        return args;
    }

    /** An export of the list: afterQueryOfExport on the list plugins, then afterQueryData on the HR export plugins. */
    public DynamicObject[] export() {
        DynamicObject[] rows = getData(0, Integer.MAX_VALUE).toArray(new DynamicObject[0]);
        AfterQueryOfExportEvent event = new AfterQueryOfExportEvent(rows);
        listPlugins(AbstractListPlugin.class).forEach(p -> p.afterQueryOfExport(event));
        for (String name : type.getPlugins("exportPlugins")) {
            HRExportPlugin plugin = newInstance(name);
            plugin.afterQueryData(new AfterQueryDataEventArgs(Arrays.asList(rows)));
        }
        return rows;
    }

    /** A tree node click: the focused node, treeNodeClick, then buildTreeListFilter for the next load. */
    public void treeNodeClick(String nodeId) {
        TreeView treeView = getControl("treeview");
        treeView.getTreeState().setFocusNodeId(nodeId);
        listPlugins(StandardTreeListPlugin.class).forEach(p -> p.treeNodeClick(new TreeNodeEvent(this, nodeId)));
        BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(nodeId);
        listPlugins(StandardTreeListPlugin.class).forEach(p -> p.buildTreeListFilter(event));
        treeFilters = event.getQFilters();
    }

    public List<TreeNode> refreshNode(String nodeId) {
        RefreshNodeEvent event = new RefreshNodeEvent(this, nodeId);
        listPlugins(StandardTreeListPlugin.class).forEach(p -> p.refreshNode(event));
        return event.getChildNodes();
    }

    /** A batch import from the import window: setContext, then beforeSave and the save of the rows. */
    public ImportLogger batchImport(FormView importWindow, List<JSONObject> rows) {
        ImportLogger logger = new ImportLogger();
        List<ImportBillData> billDatas = rows.stream().map(ImportBillData::new).collect(Collectors.toList());
        for (String name : type.getPlugins("importPlugins")) {
            BatchImportPlugin plugin = newInstance(name);
            plugin.setContext(RequestContext.get(), new ImportContext(importWindow, entityName), new ArrayList<>()).save(billDatas, logger);
        }
        return logger;
    }

    /** An HR import: the plugins' validators on the rows, then the operation on the rows no validator logged. */
    public Map<String, OperateOption> hrImport(List<kd.hr.impt.common.dto.ImportBillData> rows, ImportLog log) {
        List<AbstractValidateHandler> handlers = new ArrayList<>();
        for (HRImportPlugin plugin : listPlugins(HRImportPlugin.class)) {
            BeforeInitValidatorEventArgs args = new BeforeInitValidatorEventArgs();
            plugin.beforeInitValidator(args);
            handlers.addAll(args.getValidators().values());
        }
        handlers.forEach(handler -> handler.validate(rows, log));
        Map<String, OperateOption> options = new HashMap<>();
        options.put(entityName, OperateOption.create());
        listPlugins(HRImportPlugin.class).forEach(p -> p.beforeCallOperation(new BeforeCallOperationEventArgs(options)));
        Set<Integer> failed = log.getRowLogs().stream().map(l -> l.getRowIndex()).collect(Collectors.toSet());
        HRBaseServiceHelper store = new HRBaseServiceHelper(entityName);
        rows.stream().filter(row -> !failed.contains(row.getStartIndex())).forEach(row -> {
            DynamicObject record = new DynamicObject(entityName);
            row.getData().getJSONObject(entityName).forEach(record::set);
            store.save(record);
        });
        return options;
    }
}
