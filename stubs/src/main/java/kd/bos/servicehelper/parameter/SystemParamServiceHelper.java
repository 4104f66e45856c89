// Stand-in for the platform host's application parameters: a plain in-memory table.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {
    private static final Map<String, Object> PARAMS = new HashMap<>();

    public static void setParameter(String appId, long orgId, String key, Object value) {
        PARAMS.put(appId + "/" + orgId + "/" + key, value);
    }

    public static Object loadAppParameterFromCache(AppParam param, String key) {
        return PARAMS.get(param.getAppId() + "/" + param.getOrgId() + "/" + key);
    }
}
