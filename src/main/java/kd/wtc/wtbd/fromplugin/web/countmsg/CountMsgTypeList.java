/*
 * Sorts the list by most recent modification time, then by ascending number; no filter is added.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 *
 * @description 定时计数类别-列表界面定时计量信息
 **/
public final class CountMsgTypeList extends HRCoreBaseBillList {
    @Override
    public void setFilter(SetFilterEvent event) {
        event.setOrderBy("modifytime desc,number asc");
    }
}
