/*
 * Sets up a list of attendance items. It shows current-version rows only, in a fixed sort order.
 * It also replaces the data provider with one fed by the form's "attItems" and "bsed" custom
 * parameters.
 */
package kd.wtc.wtbd.fromplugin.web.attitem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.List;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.model.ex.ExAtteItemVo;

public final class AttItemywList extends HRDataBaseList {
    @Override
    public void setFilter(SetFilterEvent event) {
        event.setCustomQFilters(Collections.singletonList(WTCHisServiceHelper.isCurrentVersion(true)));
        // All three keys sort descending, so rows with a filled or longer ownconfig tend to come
        // first; the provider later re-sorts by ownconfig length.
        event.setOrderBy("ownconfig desc,exprop desc,datatype desc");
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        JSONArray exParamList = (JSONArray)getView().getFormShowParameter().getCustomParam("attItems");
        // Writing the JSONArray out as a string and reading it back turns the untyped parameter
        // into typed ExAtteItemVo objects.
        List<ExAtteItemVo> list = JSON.parseArray(JSON.toJSONString(exParamList), ExAtteItemVo.class);
        // The provider parses "bsed" with the pattern "yyyy-MM-dd HH:mm:ss".
        String bsed = (String)getView().getFormShowParameter().getCustomParam("bsed");
        args.setListDataProvider(new AttItemywListProvider(list, bsed));
    }
}
