// Stand-in for the time-attendance shift service: a shift's entry tip, one part per generated row.
package kd.wtc.wtbs.business.shift;

import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class ShiftService {
    private static final ShiftService INSTANCE = new ShiftService();

    public static ShiftService getInstance() {
        return INSTANCE;
    }

    public String getShiftEntryTip(DynamicObject shift, String separator) {
        return shift.getDynamicObjectCollection("entryentity").stream()
                .map(row -> time(row.getString("refstartday"), row.getInt("shiftstartdate")) + "-"
                        + time(row.getString("refendday"), row.getInt("shiftenddate")))
                .collect(Collectors.joining(separator));
    }

    private static String time(String refDay, int second) {
        return (RefDateType.NEXTDAY.code.equals(refDay) ? "次日" : "") + WTCDateUtils.secondToTime(second, "HH:mm");
    }
}
