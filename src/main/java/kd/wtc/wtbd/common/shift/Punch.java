/*
 * A punch-card pair: its id and the names of its punch-in and punch-out points.
 */
package kd.wtc.wtbd.common.shift;

/**
 * describe: 打卡配对，上班打卡点与下班打卡点
 */
public class Punch {

    private long id;

    private String inName;

    private String outName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInName() {
        return inName;
    }

    public void setInName(String inName) {
        this.inName = inName;
    }

    public String getOutName() {
        return outName;
    }

    public void setOutName(String outName) {
        this.outName = outName;
    }
}
