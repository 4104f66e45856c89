// Stand-in for the HR layer's kinds of history page.
package kd.hr.hbp.common.constants.history;

public enum HisPageEnum {
    NOT_HIS_PAGE, NEW_VERSION_PAGE, REVISE_VERSION_PAGE
}
