/*
 * Hands out new, preconfigured option builders for common image kinds; each call creates its own
 * builder, so a caller may change the result without affecting others. The default set caches on
 * disk and in memory, decodes as RGB_565 with NONE_SAFE scaling, and uses one dark placeholder for
 * loading, failure and empty uris.
 */
package i.l.image;

import android.graphics.Bitmap;

import com.mitalia.classx.R;

/**
 * descrption: display images Options with factory
 * 根据情况：生成不同图片加载显示图片选项类
 */
public class DisplayOptionsFactory
{
    /**
     * 加载更大图片选项类 - 加载图片显示样式
     */
    public static ImageOptionsBuilder createLargeImageOptions()
    {
        // Starts from the default set and overrides only the three placeholders, so caching,
        // bitmap config and scale type stay as in createDefaultOptions.
        ImageOptionsBuilder bigPictureOption = createDefaultOptions();
        bigPictureOption.setFailureResource(R.drawable.pic_default_large)
                .setLoadingResource(R.drawable.pic_default_large)
                .setEmptyResource(R.drawable.pic_default_large);

        return bigPictureOption;
    }

    /**
     * 加载默认图片选项类 - 图片显示样式
     */
    public static ImageOptionsBuilder createDefaultOptions()
    {
        ImageOptionsBuilder builder = DefaultImageOptionsBuilder.create();
        builder.setCacheOnDisk(true)
                .setCacheInMemory(true)
                .setFailureResource(R.drawable.pic_default_dark_middle)
                .setLoadingResource(R.drawable.pic_default_dark_middle)
                .setEmptyResource(R.drawable.pic_default_dark_middle)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setScaleType(ImageScaleType.NONE_SAFE);

        return builder;
    }

    /**
     * 加载图片资源选项类 - 图片显示样式
     */
    public static ImageOptionsBuilder createOptionsForResource(int defaultResId)
    {
        // Starts from a blank builder, not the default set, so no bitmap config or scale type is
        // set here.
        ImageOptionsBuilder options = DefaultImageOptionsBuilder.create();

        options.setFailureResource(defaultResId)
                .setLoadingResource(defaultResId)
                .setEmptyResource(defaultResId)
                .setCacheOnDisk(true)
                .setCacheInMemory(true);

        return options;
    }

    /**
     * 头像加载选项类 - 图片显示样式
     */
    public static ImageOptionsBuilder createAvatarOptions()
    {
        ImageOptionsBuilder options = createDefaultOptions();
        options.setFailureResource(R.drawable.pic_avatar_default)
                .setLoadingResource(R.drawable.pic_avatar_default)
                .setEmptyResource(R.drawable.pic_avatar_default);

        return options;
    }
}
