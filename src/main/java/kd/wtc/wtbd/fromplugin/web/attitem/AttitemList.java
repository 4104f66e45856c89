/*
 * Narrows the attendance item list only when it is opened as the "wtbd_hislistf7" picker. There,
 * rows whose isorginattitem is true are excluded unless the caller asks for them.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import java.util.Map;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class AttitemList extends HRDataBaseList {

    @Override
    public void setFilter(SetFilterEvent setFilterEvent){
        super.setFilter(setFilterEvent);
        // 历史F7选择时，未指定原始考勤项目则排除原始考勤项目
        if("wtbd_hislistf7".equals(this.getView().getFormShowParameter().getFormId())){
            Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
            // Any value other than Boolean.TRUE, including a missing key or the string "true",
            // adds the exclusion.
            if(!Boolean.TRUE.equals(params.get("isorginattitem"))){
                setFilterEvent.addCustomQFilter(new QFilter("isorginattitem", "=", Boolean.FALSE));
            }
        }
    }
}
