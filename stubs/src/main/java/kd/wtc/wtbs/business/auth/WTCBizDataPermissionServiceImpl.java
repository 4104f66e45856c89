// Stand-in for the time-attendance data-permission service: answers from a plain in-memory grant table per user.
package kd.wtc.wtbs.business.auth;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;

public class WTCBizDataPermissionServiceImpl {
    private static final WTCBizDataPermissionServiceImpl INSTANCE = new WTCBizDataPermissionServiceImpl();
    private final Map<Long, HasPermOrgResult> grants = new HashMap<>();

    public static WTCBizDataPermissionServiceImpl getInstance() {
        return INSTANCE;
    }

    public void grant(long userId, HasPermOrgResult orgs) {
        grants.put(userId, orgs);
    }

    /**
     * appId and entityNumber are ignored in this stub, so the answer depends only on the current
     * user and is null for a user who was never granted; the host's service uses these arguments
     * to scope which organisations it returns.
     */
    public HasPermOrgResult getAllPermOrgs(String appId, String entityNumber) {
        return grants.get(RequestContext.get().getCurrUserId());
    }
}
