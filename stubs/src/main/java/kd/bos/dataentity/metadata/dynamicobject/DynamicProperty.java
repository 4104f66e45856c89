// Stand-in for the platform host's field metadata, read from the form JSON.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    private final String name;
    private final String type;
    private final String arg;
    private final String entry;

    public DynamicProperty(String name, String type, String arg, String entry) {
        this.name = name;
        this.type = type;
        this.arg = arg;
        this.entry = entry;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getArg() {
        return arg;
    }

    public String getEntry() {
        return entry;
    }
}
