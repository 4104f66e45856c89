// Stand-in for the time-attendance history filters.
package kd.wtc.wtbs.business.history.service;

import kd.bos.orm.query.QFilter;

public class WTCHisServiceHelper {

    public static QFilter isCurrentVersion(boolean current) {
        return new QFilter("iscurrentversion", "=", current);
    }

    public static QFilter dataStatusValidQFilter() {
        return new QFilter("datastatus", "=", "1");
    }
}
