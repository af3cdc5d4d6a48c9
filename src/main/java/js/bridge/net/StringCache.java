/*
 * Static, process-wide string map with get and put, and no synchronization.
 */
package js.bridge.net;

import java.util.HashMap;

public class StringCache {

    private static HashMap<String, String> values = new HashMap<>();


    /**
     * 获取缓存的值
     */
    public static String getValue(String key) {
        String result = "";
        if (values != null) {
            // A missing key yields null from HashMap.get, so the empty default survives only when
            // the map itself is null.
            result = values.get(key);
        }
        return result;
    }

    /**
     * 添加缓存的值
     */
    public static void putValue(String key, String value) {
        if (values == null) {
            // Recreates the map if it is null, so a put never fails on a missing map.
            values = new HashMap<>();
        }
        values.put(key, value);
    }

}
