// Stand-in for the platform host's entry metadata.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty {
    private boolean entryMustInput;

    public EntryProp(String name) {
        super(name, "entry", null, null);
    }

    public void setEntryMustInput(boolean entryMustInput) {
        this.entryMustInput = entryMustInput;
    }
}
