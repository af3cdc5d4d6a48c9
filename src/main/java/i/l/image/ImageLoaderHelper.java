package i.l.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.imagerequest.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.lib.image.aware.NonViewAware;
import app.lib.image.util.ResourceUris;
import app.lib.image.util.ScreenSize;

import java.io.File;

/**
 * 图片加载辅助类
 */
public class ImageLoaderHelper
{

    /**
     * generate image uri to display
     *
     * @param path         image uri
     * @param imageUriType type of the image scheme
     * @return final uri to display image
     */
    public static String buildUri(String path, UriScheme imageUriType)
    {
        switch (imageUriType)
        {
            case DRAWABLE:
                return "drawable://" + path;
            case ASSETS:
                return "assets://" + path;
            case PROVIDER:
                return "content://" + path;
            case FILE:
                return "file://" + path;
            default:
                return "";
        }
    }

    /**
     * clear the image loader's file cache
     */
    public static void clearDiskCache()
    {
        // The same object backs getDiskCacheFile and getDiskCacheDir.
        getDiskCache().clear();
    }

    /**
     * display image
     *
     * @param imageUri   uri of image
     * @param imageAware imageAware
     */
    public static void displayImage(String imageUri, ImageView imageAware)
    {
        displayImage(imageUri, imageAware, getPresetOptions(ImagePreset.DEFAULT));
    }

    /**
     * display image for template type
     *
     * @param imageUri   uri of image
     * @param imageAware imageAware
     * @param preset     preset type of display options
     */
    public static void displayImage(String imageUri, ImageView imageAware, ImagePreset preset)
    {
        displayImage(imageUri, imageAware, getPresetOptions(preset));
    }

    /**
     * display image for options
     *
     * @param imageUri       uri of image
     * @param imageAware     imageAware
     * @param displayOptions displayOptions
     */
    public static void displayImage(String imageUri, ImageView imageAware, ImageOptionsBuilder displayOptions)
    {
        // Null options stay null, and the loader then falls back to the default options set in
        // initImageLoader.
        DisplayImageOptions imageOptions = null;
        if (displayOptions != null)
        {
            // This changes the caller's builder: a reused builder keeps the NonViewAware of the
            // first uri it was shown with.
            if (displayOptions.getImageAware() == null)
            {
                displayOptions.setImageAware(new NonViewAware(imageUri));
            }
            imageOptions = displayOptions.buildOptions();
        }

        // The tag is written before loading starts so shouldReload and isTagMatching see the
        // requested uri at once; a failed load clears it so the next call loads again.
        setImageTag(imageUri, imageAware);
        getImageLoader().displayImage(imageUri, imageAware, imageOptions, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                super.onLoadingFailed(imageUri, view, failReason);
                clearImageTag(view);
            }
        });
    }

    /**
     * display resource image for ImageView
     *
     * @param resId     drawable resource id : R.drawable.pic_default
     * @param imageView imageView object
     */
    public static void displayResource(int resId, ImageView imageView)
    {
        // Skips setImageResource when the view is already tagged with this resource's uri.
        if (ImageLoaderHelper.shouldReload(ResourceUris.fromResId(resId), imageView))
        {
            ImageLoaderHelper.setImageTag(ResourceUris.fromResId(resId), imageView);
            imageView.setImageResource(resId);
        }
    }

    /**
     * if imageuri is oldvalue, should reload it;
     *
     * @param uri       image uri
     * @param imageView target imageView
     * @return true if target's image should reload
     */
    public static boolean shouldReload(String uri, View imageView)
    {
        // A null view is never reloaded. A missing, non-string, empty or different tag means
        // reload; only an equal non-empty string tag does not.
        if (imageView == null)
        {
            return false;
        }
        Object tag = imageView.getTag(R.id.hj_imageloader_tag_uri);
        if (tag == null)
        {
            return true;
        }
        if (tag instanceof String)
        {
            String uriTag = String.valueOf(tag);
            return (TextUtils.isEmpty(uriTag) || !uriTag.equals(uri)) ? true : false;
        }
        return true;
    }

    /**
     * 获取缓存文件
     *
     * @param path image uri
     * @return cached file
     */
    public static File getDiskCacheFile(String path)
    {
        return getDiskCache().get(path);
    }

    /**
     * check whether the uri stored in the view's tag is the given uri
     *
     * @param uri       image uri
     * @param imageView target view
     * @return true if target's image is same as uri value
     */
    public static boolean isTagMatching(String uri, View imageView)
    {
        // The inverse of shouldReload, except for a null view, where both return false.
        if (imageView == null)
        {
            return false;
        }
        Object tag = imageView.getTag(R.id.hj_imageloader_tag_uri);
        if (tag == null)
        {
            return false;
        }
        if (tag instanceof String)
        {
            String uriTag = String.valueOf(tag);
            return (!TextUtils.isEmpty(uriTag) && uriTag.equals(uri)) ? true : false;
        }
        return false;
    }

    /**
     * load image
     *
     * @param imageUri
     * @param loadingListener
     */
    public static void loadImage(String imageUri, SimpleLoadingListener loadingListener)
    {
        getImageLoader().loadImage(imageUri, loadingListener);
    }

    /**
     * load image
     *
     * @param imageUri
     * @param targetImageSize
     * @param displayOptions
     * @param loadingListener
     */
    public static void loadImage(String imageUri, ImageSize targetImageSize, ImageOptionsBuilder displayOptions, SimpleLoadingListener loadingListener)
    {
        // displayOptions must not be null; buildOptions is called on it directly.
        getImageLoader().loadImage(imageUri, targetImageSize, displayOptions.buildOptions(), loadingListener);
    }

    /**
     * load image
     *
     * @param imageUri
     * @param displayOptions
     * @param loadingListener
     */
    public static void loadImage(String imageUri, ImageOptionsBuilder displayOptions, SimpleLoadingListener loadingListener)
    {
        // displayOptions must not be null; no target size is passed.
        getImageLoader().loadImage(imageUri, null, displayOptions.buildOptions(), loadingListener);
    }

    /**
     * pause image loading
     */
    public static void pauseLoading()
    {
        getImageLoader().pause();
    }

    /**
     * resume image loading paused by pauseLoading
     */
    public static void resumeLoading()
    {
        getImageLoader().resume();
    }

    /**
     * set ImageView / AppWidgetImageView / NotificationImageView uri in tag for loaded status check
     *
     * @param imageUri
     * @param imageView
     */
    public static void setImageTag(String imageUri, View imageView)
    {
        if (imageView == null)
        {
            return;
        }
        // A keyed tag leaves the view's plain setTag value free for other code.
        imageView.setTag(R.id.hj_imageloader_tag_uri, imageUri);
    }

    /**
     * clear the uri stored in the view's tag
     *
     * @param iamgeView
     */
    public static void clearImageTag(View iamgeView)
    {
        if (iamgeView == null)
        {
            return;
        }
        iamgeView.setTag(R.id.hj_imageloader_tag_uri, null);
    }

    /**
     * description:for preset type
     */
    public static enum ImagePreset
    {

        /**
         * general preset type
         */
        DEFAULT,
        /**
         * avatar preset type
         */
        AVATAR,
        /**
         * large image preset type
         */
        BIG;
    }

    /**
     * image scheme
     */
    public static enum UriScheme
    {
        /**
         * drawable resource scheme
         */
        DRAWABLE,
        /**
         * assets resource scheme
         */
        ASSETS,
        /**
         * content provider scheme
         */
        PROVIDER,
        /**
         * file resource scheme
         */
        FILE;
    }

    private static com.nostra13.universalimageloader.cache.disc.DiskCache getDiskCache()
    {
        return getImageLoader().getDiskCache();
    }

    private static ImageLoader getImageLoader()
    {
        return ImageLoader.getInstance();
    }

    private static ImageOptionsBuilder getPresetOptions(ImagePreset preset)
    {
        // Every call returns a new builder, so displayImage can change it without affecting later
        // calls. A null preset throws NullPointerException.
        switch (preset)
        {
            case DEFAULT:
                return DisplayOptionsFactory.createDefaultOptions();
            case AVATAR:
                return DisplayOptionsFactory.createAvatarOptions();
            case BIG:
                return DisplayOptionsFactory.createLargeImageOptions();
            default:
                return DisplayOptionsFactory.createDefaultOptions();
        }
    }

    public static File getDiskCacheDir()
    {
        return getDiskCache().getDirectory();
    }

    /**
     * used when application start
     *
     * @param appContext used to calculate cache dir & image size
     */
    public static void initImageLoader(Context appContext)
    {
        // These default options apply to every display call made with null options.
        ImageOptionsBuilder displayOptionsBuilder = DisplayOptionsFactory.createDefaultOptions();
        DisplayImageOptions defaultDisplayOptions = displayOptionsBuilder.buildOptions();

        ImageLoaderConfiguration.Builder resultBuilder = new ImageLoaderConfiguration.Builder(appContext).threadPoolSize(3).denyCacheImageMultipleSizesInMemory().memoryCacheSizePercentage(13).diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        resultBuilder.diskCacheSize((209715200)).diskCacheFileCount(300);
        // FIFO: queued tasks run in the order they were requested.
        resultBuilder.diskCacheExtraOptions(ScreenSize.getScreenSize(appContext).x, ScreenSize.getScreenSize(appContext).y, null).tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(defaultDisplayOptions);
        ImageLoaderConfiguration config = resultBuilder.build();
        getImageLoader().init(config);
    }
}
