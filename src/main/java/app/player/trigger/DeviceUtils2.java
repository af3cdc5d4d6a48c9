package app.player.trigger;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.core.SdkConfig;
import app.util.Logger;

/**
 * Device and media-file settings of the player.
 */
public final class DeviceUtils2 {
    /** Bytes of the header an encrypted offline media file starts with, before the media data. */
    public static final int ENCRYPTED_HEADER_SIZE = 16;

    private DeviceUtils2() {
    }

    /** Where the media data of a local file starts: after the header when the file is encrypted. */
    public static long getHeaderOffset(boolean encrypted) {
        return encrypted ? ENCRYPTED_HEADER_SIZE : 0;
    }

    /** The offset MediaPlayer plays a local file from (the same header rule). */
    public static long getStartOffset(boolean encrypted) {
        return getHeaderOffset(encrypted);
    }

    /** Hardware (MediaCodec) decoding, which the player uses from Android 5 on. */
    public static boolean isMediaCodecEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
    /** Layout params that place an element at (x, y) with the given size inside its layer. */
    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }

    public static RelativeLayout.LayoutParams createMarginLayoutParams(int x, int y, int width, int height) {
        return createLayoutParams(x, y, width, height);
    }

    /** A design size in pixels scaled to the screen. */
    public static int scaleSize(float size) {
        return ScreenAdapter.getInstance().scaleFloatToPx(size);
    }

    public static int scaleSize(int size) {
        return scaleSize((float) size);
    }

    public static int scale(float size) {
        return scaleSize(size);
    }

    public static int scalePx(int size) {
        return scaleSize((float) size);
    }

    public static float getFontScale() {
        return ScreenAdapter.getScale();
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** Left margin of the scaled design area on the screen. */
    public static float getHorizontalMargin() {
        return ScreenAdapter.getInstance().getOffsetX();
    }

    public static float getVerticalMargin() {
        return ScreenAdapter.getInstance().getOffsetY();
    }

    /**
     * Resizes the sizes of the text shown, set at the font scale builtScale, to the current font
     * scale: 20 built at 1.0 and shown at 1.5 becomes 30.
     */
    public static void applyFontScale(TextView textView, float builtScale) {
        float current = getFontScale();
        CharSequence text = textView.getText();
        if (builtScale <= 0 || current == builtScale || !(text instanceof Spanned)) {
            return;
        }
        SpannableString scaled = new SpannableString(text);
        for (AbsoluteSizeSpan span : scaled.getSpans(0, scaled.length(), AbsoluteSizeSpan.class)) {
            int start = scaled.getSpanStart(span);
            int end = scaled.getSpanEnd(span);
            int flags = scaled.getSpanFlags(span);
            scaled.removeSpan(span);
            scaled.setSpan(new AbsoluteSizeSpan(Math.round(span.getSize() * current / builtScale), span.getDip()),
                    start, end, flags);
        }
        textView.setText(scaled);
    }

    /** Two density-independent pixels between the lines of a text element. */
    public static void applyLineSpacing(TextView textView, float density) {
        textView.setLineSpacing(2 * density, 1.0f);
    }

    /** The player fills the screen in landscape. */
    public static boolean isLandscape() {
        Context context = SdkConfig.getInstance().getContext();
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True while an input inside the group has the focus (the user is typing an answer). */
    public static boolean isEditing(ViewGroup group) {
        View focused = group.findFocus();
        return focused instanceof EditText;
    }

    /** A page being reset lets go of the keyboard and of its focused input. */
    public static void release(View page) {
        hideSoftInput(page);
        View focused = page.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
    /**
     * Play records of licensed offline media, one line per start and end of play, kept beside the
     * user's licence (trunk/records/userId) for the licence SDK to account for.
     */
    public static void submitTrunkPlayRecord(Context context, String lessonId, String userId, String userToken,
                                             String mediaUrl, String trunk, boolean audioOnly) {
        writePlayRecord(context, userId, "start " + lessonId + " " + mediaUrl + " " + (audioOnly ? "audio" : "video"));
    }

    public static void submitPlayRecord(Context context, String lessonId, String userId, String userToken,
                                        String mediaUrl, boolean audioOnly) {
        writePlayRecord(context, userId, "end " + lessonId + " " + mediaUrl + " " + (audioOnly ? "audio" : "video"));
    }

    private static void writePlayRecord(Context context, String userId, String record) {
        File dir = new File(context.getFilesDir(), "trunk/records");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, userId), true)) {
            writer.write(System.currentTimeMillis() + " " + record + "\n");
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
    }
}
