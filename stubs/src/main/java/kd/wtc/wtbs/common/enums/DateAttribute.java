// Stand-in for the time-attendance date attributes.
package kd.wtc.wtbs.common.enums;

public enum DateAttribute {
    WORKDAY("1"), OFFDAY("2"), HOLIDAY("3");

    private final String code;

    DateAttribute(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
