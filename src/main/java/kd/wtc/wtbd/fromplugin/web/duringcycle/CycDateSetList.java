package kd.wtc.wtbd.fromplugin.web.duringcycle;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 日期设置的列表界面插件
 * 
 */
public final class CycDateSetList extends HRDataBaseList {

    /**
     * 改写setFilter,增加排序规则
     *
     * @param event filter事件参数
     */
    @Override
    public void setFilter(SetFilterEvent event) {
        // 备注：更新时间倒序、编码正序
        event.setOrderBy("modifytime desc,number asc");
    }

}
