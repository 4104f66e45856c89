// Stand-in for the time-attendance extended item value handed to the extended item list.
package kd.wtc.wtbs.common.model.ex;

public class ExAtteItemVo {
    private Long id;
    private String propertyName;
    private String attributeName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
}
