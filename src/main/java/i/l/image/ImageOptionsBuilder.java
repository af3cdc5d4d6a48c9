/*
 * Declares the chainable option setters used by DisplayOptionsFactory and ImageLoaderHelper, each
 * returning the builder itself, plus buildOptions to turn the collected settings into library
 * DisplayImageOptions.
 */
package i.l.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * descrption: ImageOptionsBuilder
 */
public interface ImageOptionsBuilder
{

    ImageOptionsBuilder setFadeInDisplayer(int psuedoDurationMillis, final boolean isCacheOnDisc, final boolean isFromNet, final boolean isAlways);

    ImageOptionsBuilder setLoadingDrawable(Drawable drawable);

    ImageOptionsBuilder setBitmapConfig(Bitmap.Config bitmapConfig);

    /**
     * The ImageAware is held beside the options rather than in them; ImageLoaderHelper fills it
     * with a NonViewAware when getImageAware returns null.
     */
    ImageOptionsBuilder setImageAware(ImageAware aware);

    ImageOptionsBuilder setEmptyDrawable(Drawable drawable);

    ImageOptionsBuilder setLoadingResource(int resId);

    ImageOptionsBuilder setEmptyResource(int resId);

    ImageOptionsBuilder setScaleType(ImageScaleType scaleType);

    ImageOptionsBuilder setCacheInMemory(boolean isCacheInMemory);

    ImageOptionsBuilder setFailureResource(int resId);

    ImageOptionsBuilder setFailureDrawable(Drawable drawable);

    ImageOptionsBuilder setCacheOnDisk(boolean isCacheOnDisk);

    ImageAware getImageAware();

    ImageOptionsBuilder resetBuilder();

    DisplayImageOptions buildOptions();
}
