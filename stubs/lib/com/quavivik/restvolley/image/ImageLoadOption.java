// Stand-in for com.quavivik.restvolley.image.ImageLoadOption of the company's HTTP library (not
// served): the largest width and height a loaded bitmap may have (0 = no limit).
package com.quavivik.restvolley.image;

public class ImageLoadOption {
    int maxWidth;
    int maxHeight;

    public static ImageLoadOption create() {
        return new ImageLoadOption();
    }

    public ImageLoadOption maxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageLoadOption maxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }
}
