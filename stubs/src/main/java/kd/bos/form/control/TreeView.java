// Stand-in for the platform host's tree control.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class TreeView extends Control {
    private final TreeState treeState = new TreeState();

    public TreeView(String key, IFormView view) {
        super(key, view);
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public static class TreeState {
        private String focusNodeId;

        public String getFocusNodeId() {
            return focusNodeId;
        }

        public void setFocusNodeId(String focusNodeId) {
            this.focusNodeId = focusNodeId;
        }
    }
}
