package com.quavivik.ocs.player.djinni;

/** A camera element: its placeholder image (Djinni record of the lesson parser). */
public final class CameraElementInfo {

    /*package*/ final String image;

    public CameraElementInfo(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "CameraElementInfo{"
                + "image=" + image + "}";
    }
}
