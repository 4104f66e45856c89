// Stand-in for the platform host's tree list plugin base; a node refresh returns the node's children by default.
package kd.bos.list.plugin;

import java.util.ArrayList;
import java.util.EventObject;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.list.TreeListModel;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.list.ListView;

public class StandardTreeListPlugin extends AbstractListPlugin {

    public TreeListModel getTreeModel() {
        return ((ListView) getView()).getTreeModel();
    }

    public void initializeTree(EventObject e) {
    }

    public void refreshNode(RefreshNodeEvent e) {
        TreeNode node = find(getTreeModel().getRoot(), e.getNodeId().toString());
        e.setChildNodes(node == null ? new ArrayList<>() : node.getChildren());
    }

    private static TreeNode find(TreeNode node, String id) {
        if (node == null || id.equals(node.getId())) {
            return node;
        }
        return node.getChildren().stream().map(child -> find(child, id)).filter(n -> n != null).findFirst().orElse(null);
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }

    public void treeNodeClick(TreeNodeEvent e) {
    }
}
