// Stand-in for the platform host's decimal field metadata.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DecimalProp extends DynamicProperty {

    public DecimalProp(String name, String scale, String entry) {
        super(name, "decimal", scale, entry);
    }

    public int getScale() {
        return getArg() == null ? 10 : Integer.parseInt(getArg());
    }
}
