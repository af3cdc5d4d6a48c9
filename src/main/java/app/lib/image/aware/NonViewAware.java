package app.lib.image.aware;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Universal Image Loader's NonViewAware for a uri alone: no target size (0x0, the loader then
 * decodes at its own limits) and crop scaling.
 */
public class NonViewAware extends com.nostra13.universalimageloader.core.imageaware.NonViewAware {

    public NonViewAware(String imageUri) {
        super(imageUri, new ImageSize(0, 0), ViewScaleType.CROP);
    }
}
