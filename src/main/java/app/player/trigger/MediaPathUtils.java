package app.player.trigger;

import android.net.Uri;
import android.text.TextUtils;

import app.constant.ResourceType;
import app.config.LessonItem;
import app.core.SdkConfig;
import app.player2.OcsHostManager;
import app.player2.PlayerBusiness;
import app.sdk.common.util.HashUtils;

import java.io.File;

/**
 * Resolves the courseware's resource references. A reference is a url, a path relative to the
 * lesson (served from the host of its resource type online, read from the lesson's media folder
 * offline) or a local file. Directories end with "/"; paths of a url start with "/".
 */
public final class MediaPathUtils {

    private MediaPathUtils() {
    }

    /** The host serving a resource type: media files, element files and uploads, or the API. */
    public static String getHost(ResourceType type) {
        OcsHostManager hosts = OcsHostManager.getInstance();
        switch (type) {
            case MEDIA:
                return hosts.getHjFileHost();
            case ELEMENT:
            case UPLOAD:
                return hosts.getEditorHost();
            default:
                return hosts.getCoursewareApiHost();
        }
    }

    public static String getBaseUrl(ResourceType type) {
        return trimEnd(getHost(type));
    }

    /** The path of a reference, with a leading "/": the path of a url, or the relative path. */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = UrlCheck.isAbsoluteUrl(url) ? Uri.parse(url).getPath() : url;
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    public static String extractPath(String url) {
        return getPath(url);
    }

    /** A relative path without its leading "/", to append to a directory. */
    public static String toRelativePath(String url) {
        String path = getPath(url);
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** A directory ending with "/"; an empty one stays empty. */
    public static String getDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return dir.endsWith("/") ? dir : dir + "/";
    }

    public static String toDirectory(String dir) {
        return getDirectory(dir);
    }

    public static String toDirectoryPath(String dir) {
        return getDirectory(dir);
    }

    public static String getMediaBasePath(String dir) {
        return getDirectory(dir);
    }

    /** The file name of a reference, after its last "/". */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = UrlCheck.isAbsoluteUrl(url) ? Uri.parse(url).getPath() : url;
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getMediaFilePath(String url) {
        return getFileName(url);
    }

    /**
     * Where the player reads a lesson resource: a url as it is; offline, the file in the lesson's
     * media folder; online, the media host followed by the relative path.
     */
    public static String getMediaPath(String url) {
        if (TextUtils.isEmpty(url) || UrlCheck.isAbsoluteUrl(url)) {
            return url;
        }
        PlayerBusiness business = PlayerBusiness.getInstance();
        LessonItem lesson = business.getCurrentLesson();
        if (lesson != null && !business.isOnline() && !TextUtils.isEmpty(lesson.mMediaPath)) {
            return getDirectory(lesson.mMediaPath) + toRelativePath(url);
        }
        return getBaseUrl(ResourceType.MEDIA) + getPath(url);
    }

    public static String getFullPath(String url) {
        return getMediaPath(url);
    }

    public static String toMediaPath(String url) {
        return getMediaPath(url);
    }

    public static String resolvePath(String url) {
        return getMediaPath(url);
    }

    /**
     * The local file of a reference: a file url's path, a plain path as it is, and for a web
     * url the file it is kept in under the player's cache folder.
     */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url) || !UrlCheck.isAbsoluteUrl(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(SdkConfig.getInstance().getContext().getCacheDir(), "ocs_media");
        return new File(dir, HashUtils.Md5Helper.md5(url) + "_" + getFileName(url)).getPath();
    }

    private static String trimEnd(String host) {
        if (host == null) {
            return "";
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
