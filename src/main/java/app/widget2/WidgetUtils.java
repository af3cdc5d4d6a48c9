/*
 * Two null-tolerant checks on a WidgetManifest: whether its container styles contain a value, and
 * whether its mobile orientations value equals a name.
 */
package app.widget2;

import app.model.WidgetManifest;

import java.util.HashSet;
import java.util.Set;

/**
 * Widget工具类
 */
public class WidgetUtils {

    /***
     * 插件container_styles是否包含指定值
     */
    public static boolean hasEntry(WidgetManifest manifest, String whichWay) {
        if (manifest == null) {
            return false;
        }
        if (manifest.getContainerStyles() != null) {
            // The styles are copied into a set only to test membership; a null manifest or a null
            // list gives false.
            Set<String> set = new HashSet<>();
            set.addAll(manifest.getContainerStyles());
            return set.contains(whichWay);
        }
        return false;
    }

    /***
     * 插件mobile_orientations属性是否匹配
     */
    public static boolean matchesName(WidgetManifest manifest, String whichName) {
        if (manifest == null || manifest.getMobileOrientations() == null) {
            return false;
        }
        // Whole-value equals, so case must match.
        return manifest.getMobileOrientations().equals(whichName);
    }
}
