package kd.wtc.wtbd.fromplugin.web.shift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class ShiftImportExportTest {

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    static ListView shiftList() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("wtbd_shift");
        parameter.setBillFormId("wtbd_shift");
        return (ListView) FormView.show(parameter, null);
    }

    @Test
    void batchImportDisablesRadiosAndNormalisesEachRow() {
        FormShowParameter windowParameter = new FormShowParameter();
        windowParameter.setFormId("bos_importstart");
        FormView window = FormView.show(windowParameter, null);
        JSONObject rest = new JSONObject(new HashMap<>(Map.of("isoff", "是", "offnonplan", "是", "shiftcolor", "#1ba854")));
        JSONObject work = new JSONObject(new HashMap<>(Map.of("isoff", "否", "shiftcolor", "#123456")));

        shiftList().batchImport(window, List.of(rest, work));

        assertFalse(window.isEnable("radiofield1"));
        assertFalse(window.isEnable("radiofield2"));
        assertEquals("#1BA854", rest.getString("shiftcolor"));
        assertEquals("00:00:00", rest.getString("shiftend"));
        assertEquals("当日", rest.getString("referencestartday"));
        assertEquals("#276FF5", work.getString("shiftcolor"));
        assertEquals("否", work.getString("offnonplan"));
        assertFalse(work.containsKey("shiftstart"));
        assertEquals(2, new HRBaseServiceHelper("wtbd_shift").query("id", null).length);
    }
}
