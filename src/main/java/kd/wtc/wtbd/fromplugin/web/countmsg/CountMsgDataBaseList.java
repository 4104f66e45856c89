/*
 * Acts as the list a parent page opens for picking one timed-count record. Clicking btnok sends
 * the first selected row's primary key back to the parent, then cancels the click and closes the
 * list. If no row is selected, it only shows a message and the list stays open.
 */
package kd.wtc.wtbd.fromplugin.web.countmsg;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.list.events.F7SelectedListRemoveEvent;
import kd.bos.list.events.F7SelectedListRemoveListener;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 *
 * @description 定时计数类别-引用列表定时计量信息
 **/
public final class CountMsgDataBaseList extends HRDataBaseList implements F7SelectedListRemoveListener {
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // The null check lets forms without btnok skip registration. Without this listener,
        // beforeClick never sees btnok clicks.
        Button btnok = getControl("btnok");
        if (btnok != null) {
            btnok.addClickListener(this);
        }
    }
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        if("btnok".equals(key)) {
            if(getSelectedRows().size() == 0){
                getView().showMessage(ResManager.loadKDString("没有选中行", "CountMsgDataBaseList_0", "wtc-wtbd-formplugin", new Object[0]));
                return;
            }
            // Only the first selected row is returned, even when several rows are selected.
            getView().returnDataToParent(getSelectedRows().get(0).getPrimaryKeyValue());
        }
        evt.setCancel(true);
        this.getView().close();
    }
    public void RemoveClick(F7SelectedListRemoveEvent f7SelectedListRemoveEvent){

    }

}
