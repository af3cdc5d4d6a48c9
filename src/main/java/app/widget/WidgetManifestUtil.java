/*
 * Answers yes/no questions about a widget manifest, treating a null manifest or a null list as
 * absent.
 */
package app.widget;

import com.quavivik.widget.response.WidgetManifest;

import java.util.HashSet;
import java.util.Set;

public class WidgetManifestUtil {

    public static boolean hasContainerStyle(WidgetManifest manifest, String style) {
        if (manifest == null) {
            return false;
        }

        if (manifest.getContainerStyles() != null) {
            Set<String> styles = new HashSet<String>();
            styles.addAll(manifest.getContainerStyles());
            return styles.contains(style);
        }

        return false;
    }


    public static boolean matchesOrientation(WidgetManifest manifest, String orientation) {
        if (manifest != null && manifest.getMobileOrientations() != null) {
            // The manifest's value must equal the requested string exactly, with no case folding.
            return manifest.getMobileOrientations().equals(orientation);
        }
        // default orientation is auto
        return WidgetConstants.Orientation.AUTO.equals(orientation);
    }

}
