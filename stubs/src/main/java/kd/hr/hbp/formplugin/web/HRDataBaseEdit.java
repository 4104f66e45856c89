// Stand-in for the HR layer's base-data edit plugin base: a history page's record takes the boid it was opened for.
package kd.hr.hbp.formplugin.web;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDataBaseEdit extends AbstractFormPlugin {

    @Override
    public void beforeBindData(EventObject e) {
        Object boid = getView().getFormShowParameter().getCustomParam("boid");
        if (boid != null && getModel().getDataEntity().getLong("boid") == 0) {
            getModel().getDataEntity().set("boid", boid);
        }
    }
}
