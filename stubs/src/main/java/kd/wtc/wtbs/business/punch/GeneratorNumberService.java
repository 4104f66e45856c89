// Stand-in for the time-attendance punch-pair numbering: the next pair follows the highest index.
package kd.wtc.wtbs.business.punch;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class GeneratorNumberService {
    private final int num;

    public GeneratorNumberService() {
        DynamicObject last = new HRBaseServiceHelper("wtbd_punchcardpair").queryOne("index", null, "index desc");
        this.num = last == null ? 1 : last.getInt("index") + 1;
    }

    public int getNum() {
        return num;
    }

    public String getNumberPrefix() {
        return "PCP" + num;
    }

    public String getNamePrefix() {
        return "打卡配对" + num;
    }

    public String getPunchInPrefix() {
        return "IN" + num;
    }

    public String getPunchInNamePrefix() {
        return "上班" + num;
    }

    public String getPunchOutPrefix() {
        return "OUT" + num;
    }

    public String getPunchOutNamePrefix() {
        return "下班" + num;
    }
}
