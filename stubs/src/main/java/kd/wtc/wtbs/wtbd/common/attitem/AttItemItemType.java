// Stand-in for the time-attendance attendance-item types.
package kd.wtc.wtbs.wtbd.common.attitem;

public enum AttItemItemType {
    DETAIL_ITEM("1"), DETAIL_SUM_ITEM("2"), SUM_ITEM("3");

    public final String type;

    AttItemItemType(String type) {
        this.type = type;
    }
}
