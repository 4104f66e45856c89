/*
 * Drives the tree beside the count-message list. A root "全部" with ID -1 holds one child for each
 * count-message type whose status is C, and choosing a node filters the list by msgtype. The
 * focused node ID is cached under this page's ID on every node click and before new runs, so the
 * edit form can read it through its parent view. After binding, it also stores the creating
 * organisation in the page cache and hides tblnew when the user lacks the permission.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.utils.WtbdCacheHelper;

/**
 *
 * @description 定时计数计量信息列表页面树形组件插件
 **/
public final class CountMsgTreeListPlugin extends StandardTreeListPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        // 新增操作时，缓存当前选中节点ID
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if("new".equals(operateKey)){
            // The focused node may be the root -1 or a type ID. It is cached here so the new form
            // opened next can preset msgtype from it.
            TreeView treeView  = getView().getControl("treeview");
            String  focusNodeId = treeView.getTreeState().getFocusNodeId();
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            String pageId = getView().getPageId();
            WtbdCacheHelper.cache(pageId, focusNodeId);
            formShowParameter.setParentPageId(pageId);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 设置创建组织
        if (HRStringUtils.isEmpty(getPageCache().get("createOrg")) || HRStringUtils.equals("0", this.getPageCache().get("createOrg"))) {
            // Runs only when createOrg is missing or "0". The current request's org is the
            // default, and the parent view's useorgId custom parameter replaces it when present.
            String orgId = String.valueOf(RequestContext.get().getOrgId());
            IFormView parentViewNoPlugin = this.getView().getParentViewNoPlugin();
            if (parentViewNoPlugin != null) {
                String useOrgId = (String) parentViewNoPlugin.getFormShowParameter().getCustomParam("useorgId");
                if (useOrgId != null) {
                    orgId = useOrgId;
                }
            }
            this.getPageCache().put("createOrg", orgId);
        }

        // 当前用户是否有权限，有权限才显示"新增"按钮
        if (this.getView().getFormShowParameter() instanceof ListShowParameter && null == this.getPageCache().get("havePerm")) {
            // The havePerm entry only records that the check happened. Later binds on the same
            // page therefore skip both the permission lookup and the hiding of tblnew.
            ListShowParameter showParameter = (ListShowParameter)this.getView().getFormShowParameter();
            boolean havePerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(),
                    showParameter.getAppId(), showParameter.getBillFormId(), "47156aff000000ac");
            this.getPageCache().put("havePerm", "hasChecked");
            if (!havePerm) {
                this.getView().setVisible( false, new String[] {"tblnew"});
            }
        }
    }

    @Override
    public void refreshNode(RefreshNodeEvent e) {
        // Only the root -1 reloads its type nodes from the database; every other node uses the
        // default refresh.
        String nodeId = e.getNodeId().toString();
        if (HRStringUtils.equals(nodeId, "-1")) {
            List<TreeNode> childNodes = getMsgTypeNodes();
            e.setChildNodes(childNodes);
        } else {
            super.refreshNode(e);
        }
    }

    @Override
    public void initializeTree(EventObject e) {
        super.initializeTree(e);
        // The root is built by hand, opened, and made current, so the first list load uses the -1
        // filter.
        TreeNode root = new TreeNode();
        root.setText(ResManager.loadKDString("全部", "CountMsgTreeListPlugin_0", "wtc-wtbd-formplugin", new Object[0]));
        root.setParentid("");
        root.setId("-1");
        root.setIsOpened(true);
        List<TreeNode> msgTypeNodes = getMsgTypeNodes();
        root.addChildren(msgTypeNodes);
        getTreeModel().setRoot(root);
        getTreeModel().setCurrentNodeId(root.getId());
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent buildTreeListFilterEvent) {
        super.buildTreeListFilter(buildTreeListFilterEvent);
        // For the root, msgtype != -1 lets every record through. For a type node with ID 123, the
        // filter becomes msgtype = 123. A node ID that does not parse as a long makes Long.valueOf
        // throw.
        String focusNodeId = buildTreeListFilterEvent.getNodeId().toString();
        if("-1".equals(focusNodeId)) {
            QFilter modelFilter = new QFilter("msgtype", "!=", Long.valueOf(focusNodeId));
            buildTreeListFilterEvent.addQFilter(modelFilter);
        }else{
            QFilter modelFilter = new QFilter("msgtype", "=", Long.valueOf(focusNodeId));
            buildTreeListFilterEvent.addQFilter(modelFilter);
        }
    }

    private List<TreeNode> getMsgTypeNodes() {
        // Each wtbd_countmsgtype record with status C becomes a node with parent -1, its primary
        // key as ID and its name as text. No records gives an empty list.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_countmsgtype");
        DynamicObject[] msgDyList = serviceHelper.loadDynamicObjectArray(new QFilter[] {new QFilter("status", "=", "C")});
        if (msgDyList == null || msgDyList.length == 0) {
            return new ArrayList<>(10);
        }

        List<TreeNode> msgTypeNodes = new ArrayList<>(msgDyList.length);
        for (int i = 0; i < msgDyList.length; ++i) {
            DynamicObject dynamicObject = msgDyList[i];
            TreeNode node = new TreeNode("-1",  dynamicObject.getPkValue().toString(), dynamicObject.getString("name"));
            msgTypeNodes.add(node);
        }
        return msgTypeNodes;
    }

    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        super.treeNodeClick(evt);
        // Keeps the cached node in step with the latest click.
        WtbdCacheHelper.cache(this.getView().getPageId(), (String)evt.getNodeId());
    }

}
