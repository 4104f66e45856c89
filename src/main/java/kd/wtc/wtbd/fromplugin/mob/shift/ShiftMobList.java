/*
 * Fills the "simplename" field of each row on a mobile shift list just before the page data is
 * packaged. It reloads the full shift records for the page's ids in one query and indexes them by
 * id. Each row then gets the shift entry tip joined with the platform line separator, or an empty
 * string when its shift was not returned.
 */
package kd.wtc.wtbd.fromplugin.mob.shift;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.list.plugin.AbstractMobListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbd.business.shift.ShiftServiceHelper;
import kd.wtc.wtbs.business.shift.ShiftService;

/**
 * 班次列表插件
 */
public final class ShiftMobList extends AbstractMobListPlugin {

    private static final Log LOG = LogFactory.getLog(ShiftMobList.class);

    @Override
    public void beforePackageData(BeforePackageDataEvent evt) {
        super.beforePackageData(evt);
        // A null or empty page needs no work, and returning here also avoids a query with an empty
        // id list.
        if (evt.getPageData() == null || evt.getPageData().isEmpty()) {
            return;
        }
        DynamicObject[] shiftDys = ShiftServiceHelper
            .queryShiftByIdIn(evt.getPageData().stream().map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        Map<Long, DynamicObject> shiftDyMap = Arrays.stream(shiftDys)
            .collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity(), (o1, o2) -> o2));
        for (DynamicObject pageDatumDy : evt.getPageData()) {
            long shiftId = pageDatumDy.getLong("id");
            DynamicObject shiftDy = shiftDyMap.get(shiftId);
            if (shiftDy != null) {
                pageDatumDy.set("simplename",
                    ShiftService.getInstance().getShiftEntryTip(shiftDy, System.lineSeparator()));
            } else {
                pageDatumDy.set("simplename", "");
            }

        }
    }
}
