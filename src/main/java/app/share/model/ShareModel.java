/*
 * Mutable, serializable description of one share: text, link, image, an opaque tag and optional
 * media. Callers start from create() and chain the setters. Each setter assigns one field and
 * returns the same instance. The share routines read these public fields directly and overwrite
 * imageUrl while preparing a share.
 */
package app.share.model;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_AUDIO = 2;
    public static final int SHARE_TYPE_APP = 3;
    public static final int SHARE_TYPE_VIDEO = 4;

    public String shareTitle;
    public String description;
    public String link;
    public String imageUrl;
    public Object mTag;
    public ShareMedia shareMedia;

    public static ShareModel create() {
        return new ShareModel();
    }

    public ShareModel title(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public ShareModel description(String description) {
        this.description = description;
        return this;
    }

    public ShareModel link(String link) {
        this.link = link;
        return this;
    }

    /**
     * Stores into imageUrl. The value may be a local path or an http URL, and the share routines
     * later replace it with the result of copyToLocalCache.
     */
    public ShareModel imageUri(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareModel tag(Object tag) {
        this.mTag = tag;
        return this;
    }

    public ShareModel shareMedia(ShareMedia media) {
        this.shareMedia = media;
        return this;
    }
}
