// Stand-in for the time-attendance preset shift period ids (records in data/wtbd_shiftperiod.json).
package kd.wtc.wtbs.common.predata.wtbd;

public class PreDataShiftPeriod {
    public static final long PD_1020_03_01_S = 10200301L;
}
