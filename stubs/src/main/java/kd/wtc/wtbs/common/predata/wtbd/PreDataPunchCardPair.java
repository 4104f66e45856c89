// Stand-in for the time-attendance preset punch-card pair ids (records in data/wtbd_punchcardpair.json).
package kd.wtc.wtbs.common.predata.wtbd;

import java.util.List;

public class PreDataPunchCardPair {
    public static final List<Long> PRESET_ARR = List.of(1001L, 1002L, 1003L, 1004L);
}
