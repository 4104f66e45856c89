// Stand-in for the time-attendance rest-cycle value: one computed cycle.
package kd.wtc.wtbs.business.model;

import java.util.Date;

public class CircleRestVo {
    private int index;
    private String circleUnit;
    private int cirValue;
    private Date appointEndDate;
    private int interval;
    private String intervalUnit;
    private Date startDate;
    private Date endDate;
    private int cirDay;
    private int assign;
    private String assignType;
    private String assignUnit;
    private Date assignDate;

    public CircleRestVo(int index, String circleUnit, int cirValue, Date appointEndDate, int interval, String intervalUnit,
            Date startDate, Date endDate, int cirDay, int assign, String assignType, String assignUnit, Date assignDate) {
        this.index = index;
        this.circleUnit = circleUnit;
        this.cirValue = cirValue;
        this.appointEndDate = appointEndDate;
        this.interval = interval;
        this.intervalUnit = intervalUnit;
        this.startDate = startDate;
        this.endDate = endDate;
        this.cirDay = cirDay;
        this.assign = assign;
        this.assignType = assignType;
        this.assignUnit = assignUnit;
        this.assignDate = assignDate;
    }

    public int getIndex() {
        return index;
    }

    public String getCircleUnit() {
        return circleUnit;
    }

    public int getCirValue() {
        return cirValue;
    }

    public Date getAppointEndDate() {
        return appointEndDate;
    }

    public int getInterval() {
        return interval;
    }

    public String getIntervalUnit() {
        return intervalUnit;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getCirDay() {
        return cirDay;
    }

    public int getAssign() {
        return assign;
    }

    public String getAssignType() {
        return assignType;
    }

    public String getAssignUnit() {
        return assignUnit;
    }

    public Date getAssignDate() {
        return assignDate;
    }
}
