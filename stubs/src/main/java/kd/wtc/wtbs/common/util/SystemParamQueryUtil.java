// Stand-in for the time-attendance system parameters: the root organisation.
package kd.wtc.wtbs.common.util;

public class SystemParamQueryUtil {
    public static final long ROOT_ORG = 1L;

    public static long getWTCRootOrg() {
        return ROOT_ORG;
    }
}
