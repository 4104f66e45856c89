/*
 * Keeps a value under a key so that another page can read it, such as the tree node a count-message
 * list had in focus when its new form opened.
 */
package kd.wtc.wtbd.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * describe: 基础资料缓存，供其他页面按键读取
 */
public final class WtbdCacheHelper {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private WtbdCacheHelper() {
    }

    public static void cache(String key, String value) {
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }

    public static String getCache(String key) {
        return CACHE.get(key);
    }
}
