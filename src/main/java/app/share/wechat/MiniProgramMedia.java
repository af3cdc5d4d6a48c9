/*
 * Validated mini program payload for the WeChat chat share. Construction fails fast on bad input,
 * so a new instance starts with a type of 0, 1 or 2 and a non-empty id, path and webpage URL.
 */
package app.share.wechat;

import android.text.TextUtils;

import app.share.model.ShareMedia;

public class MiniProgramMedia extends ShareMedia {
    private static final int[] TYPE_ARRAY = {2, 1, 0};
    public int miniProgramType = 0;
    public String userName;
    public String path;
    public String webpageUrl;

    /**
     * Defaults the type to 0 and applies the same checks.
     */
    public MiniProgramMedia(String userName, String path, String webpageUrl) {
        this(0, userName, path, webpageUrl);
    }

    public MiniProgramMedia(int miniProgramType, String userName, String path, String webpageUrl) {
        // The checks run in order and the first failure throws IllegalArgumentException; for
        // example, type 3 is rejected before any string is examined.
        if (!isValidType(miniProgramType)) {
            throw new IllegalArgumentException("illegal mini program type");
        }

        if (TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException("illegal user name(mini program id)");
        }

        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("illegal path");
        }

        if (TextUtils.isEmpty(webpageUrl)) {
            throw new IllegalArgumentException("illegal webpage url");
        }

        this.miniProgramType = miniProgramType;
        this.userName = userName;
        this.path = path;
        this.webpageUrl = webpageUrl;
    }

    private static boolean isValidType(int type) {
        boolean ret = false;
        for (int validType : TYPE_ARRAY) {
            if (type == validType) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
