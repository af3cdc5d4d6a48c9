package lib.common.selector;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * What the image selector screens look like and who hears the result: the caller sets a listener
 * before starting SelectCameraOrAlbumBlankActivity.
 */
public class ImageSelectorConfig {

    public interface ImageSelectListener {
        void onSuccess(ArrayList<String> paths);

        void onError(String message);
    }

    private static final ImageSelectorConfig INSTANCE = new ImageSelectorConfig();

    private ImageSelectListener imageSelectListener;
    private int actionBarHeight;
    private int backIconResId;
    private int folderArrowIconResId;
    private int iconColor = Color.WHITE;
    private int actionBarBackgroundColor = Color.parseColor("#333333");
    private int titleTextColor = Color.WHITE;
    private int themeColor = Color.parseColor("#3399FF");

    public static ImageSelectorConfig getInstance() {
        return INSTANCE;
    }

    public ImageSelectListener getImageSelectListener() {
        return imageSelectListener;
    }

    public ImageSelectorConfig setImageSelectListener(ImageSelectListener listener) {
        this.imageSelectListener = listener;
        return this;
    }

    /**
     * In dp; 0 keeps the action bar's own height.
     */
    public int getActionBarHeight() {
        return actionBarHeight;
    }

    /**
     * 0 keeps the default back icon, tinted with the icon colour.
     */
    public int getBackIconResId() {
        return backIconResId;
    }

    /**
     * 0 keeps the default arrow, tinted with the theme colour.
     */
    public int getFolderArrowIconResId() {
        return folderArrowIconResId;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getActionBarBackgroundColor() {
        return actionBarBackgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getThemeColor() {
        return themeColor;
    }
}
