// Stand-in for the time-attendance rest-cycle calculation: one cycle per rule entry, each starting where the previous ended.
package kd.wtc.wtbs.business.util.duringcycle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.model.CircleRestVo;

public class CircleCalHelper {
    private static final Map<String, Integer> UNITS = Map.of("D", Calendar.DATE, "W", Calendar.WEEK_OF_YEAR, "M", Calendar.MONTH,
            "Y", Calendar.YEAR);

    public static List<CircleRestVo> getCircle(Long id, Date startDate, Long attPersonId) {
        List<CircleRestVo> circles = new ArrayList<>();
        DynamicObject rule = new HRBaseServiceHelper("wtbd_circlerest").loadSingle(id);
        if (rule == null || startDate == null) {
            return circles;
        }
        Date start = startDate;
        for (DynamicObject entry : rule.getDynamicObjectCollection("entryentity")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            calendar.add(UNITS.getOrDefault(entry.getString("circleunit"), Calendar.DATE), entry.getInt("cirvalue"));
            calendar.add(Calendar.DATE, -1);
            Date appointEnd = entry.getDate("appointenddate");
            Date end = appointEnd != null && appointEnd.before(calendar.getTime()) ? appointEnd : calendar.getTime();
            circles.add(new CircleRestVo(circles.size() + 1, entry.getString("circleunit"), entry.getInt("cirvalue"), appointEnd,
                    entry.getInt("interval"), entry.getString("intervalunit"), start, end, entry.getInt("cirday"),
                    entry.getInt("assign"), entry.getString("assigntype"), entry.getString("assignunit"), entry.getDate("assigndate")));
            calendar.setTime(end);
            calendar.add(Calendar.DATE, 1);
            start = calendar.getTime();
        }
        return circles;
    }
}
