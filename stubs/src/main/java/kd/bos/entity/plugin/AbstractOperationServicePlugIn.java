// Stand-in for the platform host's operation plugin base; its event methods are empty, as the host's are.
package kd.bos.entity.plugin;

public class AbstractOperationServicePlugIn {

    public void onPreparePropertys(PreparePropertysEventArgs args) {
    }

    public void onAddValidators(AddValidatorsEventArgs args) {
    }
}
