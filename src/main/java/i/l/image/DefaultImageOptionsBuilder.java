/*
 * Collects display settings for the image loader by forwarding each setter to a wrapped
 * DisplayImageOptions.Builder and returning itself, so calls can be chained and finished with
 * buildOptions. The ImageAware target is kept in a separate field and never goes into the built
 * options; callers read it back through getImageAware. resetBuilder swaps in a blank library
 * builder, which drops every earlier setter call but keeps the stored ImageAware.
 */
package i.l.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * descrption: image display options builder
 */
public class DefaultImageOptionsBuilder implements ImageOptionsBuilder
{

    /**
     * Replaced, not cleared, by resetBuilder; the constructor sets it, so setters can be called
     * right away on a new instance.
     */
    private DisplayImageOptions.Builder displayOptionsBuilder;
    /**
     * Null until setImageAware is called; survives resetBuilder.
     */
    private ImageAware imageAware;

    public DefaultImageOptionsBuilder()
    {
        resetBuilder();
    }

    public static DefaultImageOptionsBuilder create()
    {
        return new DefaultImageOptionsBuilder();
    }

    /**
     * set FadeInDisplayer which image be loaded
     *
     * @param psuedoDurationMillis
     * @param isCacheOnDisc
     * @param isFromNet
     * @param isAlways             if always when displaying image set true
     * @return
     */
    @Override
    public ImageOptionsBuilder setFadeInDisplayer(int psuedoDurationMillis, final boolean isCacheOnDisc, final boolean isFromNet, final boolean isAlways)
    {
        // The library displayer takes its flags in network, disk, memory order, so isFromNet is
        // passed before isCacheOnDisc and isAlways fills the last slot.
        displayOptionsBuilder.displayer(new FadeInBitmapDisplayer(psuedoDurationMillis, isFromNet, isCacheOnDisc, isAlways));
        return this;
    }

    @Override
    public ImageOptionsBuilder setLoadingDrawable(Drawable drawable)
    {
        displayOptionsBuilder.showImageOnLoading(drawable);
        return this;
    }

    @Override
    public ImageOptionsBuilder setBitmapConfig(Bitmap.Config bitmapConfig)
    {
        displayOptionsBuilder.bitmapConfig(bitmapConfig);
        return this;
    }

    /**
     * set ImageAware that used to display image
     *
     * @param aware
     * @return
     */
    @Override
    public ImageOptionsBuilder setImageAware(ImageAware aware)
    {
        imageAware = aware;
        return this;
    }

    @Override
    public ImageOptionsBuilder setEmptyDrawable(Drawable drawable)
    {
        displayOptionsBuilder.showImageForEmptyUri(drawable);
        return this;
    }

    @Override
    public ImageOptionsBuilder setLoadingResource(int resId)
    {
        displayOptionsBuilder.showImageOnLoading(resId);
        return this;
    }

    @Override
    public ImageOptionsBuilder setEmptyResource(int resId)
    {
        displayOptionsBuilder.showImageForEmptyUri(resId);
        return this;
    }

    @Override
    public ImageOptionsBuilder setScaleType(ImageScaleType scaleType)
    {
        // Converts this package's enum to the library's through ImageScaleType.build; a null
        // scaleType throws NullPointerException here.
        displayOptionsBuilder.imageScaleType(scaleType.build(scaleType));
        return this;
    }

    /**
     * set whether the image is cached in memory
     *
     * @param isCacheInMemory
     * @return
     */
    @Override
    public ImageOptionsBuilder setCacheInMemory(boolean isCacheInMemory)
    {
        displayOptionsBuilder.cacheInMemory(isCacheInMemory);
        return this;
    }

    @Override
    public ImageOptionsBuilder setFailureResource(int resId)
    {
        displayOptionsBuilder.showImageOnFail(resId);
        return this;
    }

    @Override
    public ImageOptionsBuilder setFailureDrawable(Drawable drawable)
    {
        displayOptionsBuilder.showImageOnFail(drawable);
        return this;
    }

    @Override
    public ImageOptionsBuilder setCacheOnDisk(boolean isCacheOnDisk)
    {
        displayOptionsBuilder.cacheOnDisk(isCacheOnDisk);
        return this;
    }

    /**
     * ImageAware set by setImageAware, or null.
     *
     * @return
     */
    @Override
    public ImageAware getImageAware()
    {
        return imageAware;
    }


    @Override
    public ImageOptionsBuilder resetBuilder()
    {
        // A fresh builder means all placeholders, cache flags, bitmap config, scale type and
        // displayer set before this call are lost.
        displayOptionsBuilder = new DisplayImageOptions.Builder();
        return this;
    }

    @Override
    public DisplayImageOptions buildOptions()
    {
        // Starts from a blank builder when the field is null, so build is never called on null.
        if (displayOptionsBuilder == null)
        {
            this.resetBuilder();
        }
        return displayOptionsBuilder.build();
    }

}
