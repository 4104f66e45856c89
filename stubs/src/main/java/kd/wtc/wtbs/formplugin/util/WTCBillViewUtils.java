// Stand-in for the time-attendance view helper: hides the listed cells of an entry.
package kd.wtc.wtbs.formplugin.util;

import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;

public class WTCBillViewUtils {

    public static void setEntryCellVisible(IFormView view, String panelKey, String entryKey, Map<String, List<Integer>> colKeyRowMap) {
        colKeyRowMap.forEach((key, rows) -> rows.forEach(row -> view.setVisible(false, key + "#" + row)));
    }
}
