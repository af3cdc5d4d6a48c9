package app.image.model;

import java.io.Serializable;

/**
 * One picture, picked from the device or shown by url. The picker fills originPath (the file) and
 * thumbnailPath; the viewer reads getUrl, then getLocalPath (the same file as originPath).
 */
public class ImageItem implements Serializable {
    public String originPath;
    public String thumbnailPath;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return originPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        ImageItem other = (ImageItem) o;
        return originPath != null ? originPath.equals(other.originPath)
                : other.originPath == null && (url != null ? url.equals(other.url) : other.url == null);
    }

    @Override
    public int hashCode() {
        return originPath != null ? originPath.hashCode() : (url != null ? url.hashCode() : 0);
    }
}
