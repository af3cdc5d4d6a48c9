package app.lib.image.util;

/**
 * Universal Image Loader uris for the app's own drawables.
 */
public class ResourceUris {

    public static String fromResId(int resId) {
        return "drawable://" + resId;
    }
}
