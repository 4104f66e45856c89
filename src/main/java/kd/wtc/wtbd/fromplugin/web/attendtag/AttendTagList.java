/*
 * Declares a list plugin that adds no behaviour to the inherited HR base-data list.
 */
package kd.wtc.wtbd.fromplugin.web.attendtag;

import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class AttendTagList extends HRDataBaseList {
}
