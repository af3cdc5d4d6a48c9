/*
 * Maps coordinates from a fixed design canvas, 985 by 625 by default, onto the real screen with
 * one uniform scale chosen so the whole canvas fits, centred by offsets. Scale, design size and
 * real size are static and shared, while offsets and scaled sizes belong to each instance.
 * refreshFromContext, setRealSize and setDesignSize each build a new singleton through the private
 * four-argument constructor, so callers must call getInstance again to see the new offsets. Other
 * static helpers measure the display and show or hide the navigation bar.
 */
package app.player.trigger;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

import app.util.Logger;

/**
 * 分辨率适配管理类
 */
public class ScreenAdapter {

    public static final int DEFAULT_DESIGN_WIDTH = 985;
    public static final int DEFAULT_DESIGN_HEIGHT = 625;

    private static int designWidth = DEFAULT_DESIGN_WIDTH;
    private static int designHeight = DEFAULT_DESIGN_HEIGHT;
    private static int realWidth;
    private static int realHeight;
    /**
     * Holds the scale in effect before the latest change, or the first computed scale; -1 means no
     * scale has been computed yet. getRelativeScale divides by this value.
     */
    private static float baseScale = -1;
    private static float scale = 1;
    private static ScreenAdapter instance;
    private static boolean featureSupported;

    private float offsetX = 0;
    private float offsetY = 0;
    private int scaledWidth = 0;
    private int scaledHeight = 0;

    /**
     * Computes no scale. It only asks android.util.FtFeature, through reflection, whether feature
     * 0x20 is supported; if the class or method is absent, featureSupported keeps its previous
     * value, which starts as false.
     */
    private ScreenAdapter() {
        try {
            Class clz = Class.forName("android.util.FtFeature");
            Method method = clz.getMethod("isFeatureSupport", int.class);
            Object object = clz.newInstance();
            featureSupported = (boolean) method.invoke(object, 0x20);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * With adapt, returns the smaller design-to-real ratio, the inverse direction of the
     * constructor's real-to-design scale: a 1970 by 1250 screen against 985 by 625 gives 0.5.
     */
    public static float computeScale(int realWidth, int realHeight, final boolean adapt) {
        if (adapt) {
            return Math.min(designWidth * 1.0f / realWidth, designHeight * 1.0f / realHeight);
        } else {
            return 1;
        }
    }

    /**
     * The first instance keeps scale 1 and zero offsets until a refresh or size setter runs.
     */
    public static ScreenAdapter getInstance() {
        if (instance == null) {
            instance = new ScreenAdapter();
        }
        return instance;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension navigation_bar_height and returns 0 when the resource is
        // absent.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId != 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getRealHeight() {
        return realHeight;
    }

    public static int getRealWidth() {
        return realWidth;
    }

    public static float getRelativeScale() {
        // Ratio of the current scale to the scale before the last change: after scales 2 and then
        // 1.5 it returns 0.75.
        return scale / baseScale;
    }

    public static float getScale() {
        return scale;
    }

    public static int getScreenHeight(Context context) {
        int h = 0;
        try {
            // From API 17 the real metrics include the system bars; older versions report the app
            // display area, and any failure gives 0.
            if (Build.VERSION.SDK_INT >= 17) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                display.getRealMetrics(realDisplayMetrics);
                h = realDisplayMetrics.heightPixels;
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(dm);
                return dm.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;
    }

    public static int getScreenWidth(Context context) {
        int w = 0;
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                display.getRealMetrics(realDisplayMetrics);
                w = realDisplayMetrics.widthPixels;
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(dm);
                w = dm.widthPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return w;
    }

    public static boolean isNavBarVisible(@NonNull Window w) {
        // A window laid out with no limits is treated as having no visible navigation bar,
        // whatever its UI flags say.
        boolean layoutNoLimits = (w.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
        if (layoutNoLimits) {
            return false;
        }
        return (w.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static boolean isFeatureSupported() {
        return featureSupported;
    }

    public static void setNavigationBarVisible(@NonNull Window w, boolean visible) {
        View decorView = w.getDecorView();
        // Clearing FLAG_LAYOUT_NO_LIMITS first lets isNavBarVisible judge by the UI flags alone.
        // Sticky immersive mode hides bars again after the user swipes them in.
        w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (visible) {
            decorView.setSystemUiVisibility(0);
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public int toScreenX(final int x) {
        // X rounds to the nearest pixel while toScreenY rounds up.
        return Math.round(x * scale + offsetX);
    }

    public int toScreenY(final int y) {
        return (int) Math.ceil(y * scale + offsetY);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int scaleFloatToPx(final float dimen) {
        return Math.round(dimen * scale);
    }

    public int scaleFloatToPxCeil(final float dimen) {
        return (int) Math.ceil(dimen * scale);
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public void refreshFromContext(final Context context) {
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        instance = new ScreenAdapter(screenWidth, screenHeight, designWidth, designHeight);
    }

    public void setDesignSize(final int width, final int height) {
        // Keeps the current real size and changes only the design size.
        instance = new ScreenAdapter(realWidth, realHeight, width, height);
    }

    public void setRealSize(final int width, final int height) {
        instance = new ScreenAdapter(width, height, designWidth, designHeight);
    }

    private ScreenAdapter(final int realWidth, final int realHeight, final int designWidth, final int designHeight) {
        // These fields are static, so the new design size applies to every instance.
        this.designWidth = designWidth;
        this.designHeight = designHeight;

        int filledWidth = realWidth;
        int filledHeight = realHeight;
        // a missing side is derived from the design aspect ratio
        if (realWidth <= 0 && realHeight > 0) {
            // For example, a height of 1250 with the default design gives a width of 1250*985/625
            // = 1970. Height is then derived from width only if it was missing too and width is
            // now positive.
            filledWidth = (int) (realHeight * designWidth * 1.0f / designHeight);
        }
        if (realHeight <= 0 && filledWidth > 0) {
            filledHeight = (int) (filledWidth * designHeight * 1.0f / designWidth);
        }
        ScreenAdapter.realWidth = filledWidth;
        ScreenAdapter.realHeight = filledHeight;

        float scaleX = filledWidth * 1.0f / designWidth;
        float scaleY = filledHeight * 1.0f / designHeight;
        // The smaller axis ratio keeps the whole canvas on screen. For 1920 by 1080 this is
        // 1080/625 = 1.728, giving scaledWidth ceil(1702.08) = 1703, offsetX about 108.96 and
        // offsetY 0.
        float scale = scaleX < scaleY ? scaleX : scaleY;
        // baseScale moves only when the scale actually changes, so recomputing for the same size
        // leaves getRelativeScale unchanged.
        if (scale != ScreenAdapter.scale) {
            if (baseScale < 0) {
                baseScale = scale;
            } else {
                baseScale = ScreenAdapter.scale;
            }
            ScreenAdapter.scale = scale;
        }
        scaledWidth = (int) Math.ceil(designWidth * ScreenAdapter.scale);
        scaledHeight = (int) Math.ceil(designHeight * ScreenAdapter.scale);
        offsetX = (filledWidth - designWidth * ScreenAdapter.scale) / 2;
        offsetY = (filledHeight - designHeight * ScreenAdapter.scale) / 2;
    }
}
