// Stand-in for the platform host's list column.
package kd.bos.entity.datamodel;

public class ListField {
    private final String key;

    public ListField(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
