// Stand-in for the platform host's permission service: answers from a plain in-memory grant table.
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

public class PermissionServiceHelper {
    private static final Set<String> GRANTS = new HashSet<>();

    public static void grant(long userId, String appId, String formId, String permItemId) {
        GRANTS.add(userId + "/" + appId + "/" + formId + "/" + permItemId);
    }

    public static boolean checkPermission(long userId, String appId, String formId, String permItemId) {
        return GRANTS.contains(userId + "/" + appId + "/" + formId + "/" + permItemId);
    }
}
