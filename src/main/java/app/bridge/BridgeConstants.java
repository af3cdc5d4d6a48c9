/*
 * Shared string keys, the bridge namespace, the prefix for local resource addresses, and the
 * suffixes added to a callback name for success, failure and cancel results.
 */
package app.bridge;

public class BridgeConstants {

    public static final String namespace = "HJApp";

    public static final String urlKey = "url";

    public static final String audioIdKey = "audioid";

    public static final String imageIdKey = "imageid";

    public static final String localIdsKey = "localIds";

    public static final String localResourcePrefix = "hjlocalresource://";

    public static final String successCallbackSuffix = "_success_callback";

    public static final String failCallbackSuffix = "_fail_callback";

    public static final String cancelCallbackSuffix = "_cancel_callback";
}
