// Stand-in for the platform host's user session: enters a 09:00-18:00 shift with a 12:00-13:00 rest, generates and saves it.
package kd.bos.example;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Label;
import kd.bos.mvc.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class ShiftExample {

    public static void main(String[] args) {
        DynamicObject rest = new DynamicObject("wtbd_restperiod");
        rest.set("name", "午休");
        rest.set("refstartday", "0");
        rest.set("brestartdate", 12 * 3600);
        rest.set("refendday", "0");
        rest.set("breenddate", 13 * 3600);
        Object restId = new HRBaseServiceHelper("wtbd_restperiod").save(rest);

        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("wtbd_shift");
        FormView view = FormView.show(parameter, null);
        IDataModel model = view.getModel();
        model.setValue("number", "S001");
        model.setValue("name", "早班");
        model.setValue("shiftstart", 9 * 3600);
        model.setValue("referenceendday", "0");
        model.setValue("shiftend", 18 * 3600);
        model.setValue("refmiddlepoint", "0");
        model.setValue("middlepoint", 15 * 3600);
        view.invokeOperation("newentry");
        model.setValue("resttimeid", restId, 0);
        view.invokeOperation("genshift");
        view.itemClick("bar_save");

        for (DynamicObject row : model.getEntryEntity("entryentity")) {
            System.out.printf("%s %s-%s punch in=%s out=%s pair=%s worktime=%sh%n", row.getDynamicObject("shiftperiod").getString("name"),
                    WTCDateUtils.secondToTime(row.getInt("shiftstartdate"), "HH:mm"), WTCDateUtils.secondToTime(row.getInt("shiftenddate"), "HH:mm"),
                    row.getBoolean("isworktimestart"), row.getBoolean("isworktimeend"), row.getLong("punchcardpairid"), row.getBigDecimal("worktime"));
        }
        System.out.println("punch: " + ((Label) view.getControl("punchcard")).getText());
        System.out.println("standard time: " + ((Label) view.getControl("standardtime")).getText());
        System.out.println("alldayhour: " + model.getValue("alldayhour") + ", cardsnum: " + model.getValue("cardsnum"));
        System.out.println("saved as id " + model.getDataEntity().getLong("id") + ", messages: " + view.getMessages());
    }
}
