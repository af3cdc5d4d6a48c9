/*
 * Computes the width and height a video view should take from the parent's measure specs and the
 * video's size, rotation, sample aspect ratio and aspect mode. Callers store the video properties
 * with the setters, call measure with the two specs, then read getMeasuredWidth and
 * getMeasuredHeight. The setters alone do not recompute anything. The view is held only weakly, so
 * getView can return null once the view is gone.
 */
package app.player;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mitalia.hjplayer.sdk.R;

import java.lang.ref.WeakReference;

public final class VideoMeasurer {
    /**
     * Aspect mode in the numbering of getAspectRatioName, starting at 0.
     */
    private int aspectMode = 0;
    private int measuredHeight;
    private int measuredWidth;
    private int sarDen;
    private int sarNum;
    private int videoHeight;
    private int videoRotation;
    private int videoWidth;
    private WeakReference<View> viewRef;

    public VideoMeasurer(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Maps an aspect mode index to its localized label; any index outside 0 to 5 gets the N_A
     * string.
     */
    @NonNull
    public static String getAspectRatioName(Context context, int index) {
        switch (index) {
            case 0:
                return context.getString(R.string.VideoView_ar_aspect_fit_parent);
            case 1:
                return context.getString(R.string.VideoView_ar_aspect_fill_parent);
            case 2:
                return context.getString(R.string.VideoView_ar_aspect_wrap_content);
            case 3:
                return context.getString(R.string.VideoView_ar_match_parent);
            case 4:
                return context.getString(R.string.VideoView_ar_16_9_fit_parent);
            case 5:
                return context.getString(R.string.VideoView_ar_4_3_fit_parent);
            default:
                return context.getString(R.string.N_A);
        }
    }

    /**
     * The aspect mode only changes the result when both specs are AT_MOST; with an EXACTLY or
     * UNSPECIFIED spec the video's own ratio decides, and mode 3 copies the specs through. Without
     * a known video size (either side 0 or less) the result is View.getDefaultSize of each spec.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        int heightSpec = heightMeasureSpec;
        int rotation = this.videoRotation;
        // For 90 or 270 degrees the specs are swapped, so a parent 1080 wide and 1920 tall is
        // measured as 1920 by 1080, in the unrotated video's frame.
        if (rotation == 90 || rotation == 270) {
            widthSpec = heightMeasureSpec;
            heightSpec = widthMeasureSpec;
        }
        int width = View.getDefaultSize(this.videoWidth, widthSpec);
        int height = View.getDefaultSize(this.videoHeight, heightSpec);
        if (this.aspectMode != 3) {
            if (this.videoWidth <= 0 || this.videoHeight <= 0) {
                this.measuredWidth = width;
                this.measuredHeight = height;
                return;
            }
            int widthSpecMode = View.MeasureSpec.getMode(widthSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightSpec);
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 (1 << 30) is
            // MeasureSpec.EXACTLY. The division is in float, so a zero height bound gives Infinity
            // or NaN, not an exception.
            if (widthSpecMode == Integer.MIN_VALUE && heightSpecMode == Integer.MIN_VALUE) {
                float specAspectRatio = (float) widthSpecSize / heightSpecSize;
                int mode = this.aspectMode;
                float displayAspectRatio;
                if (mode == 4) {
                    // 16:9, or 9:16 when the video is rotated
                    if (this.videoRotation != 90 && this.videoRotation != 270) {
                        displayAspectRatio = 1.7777778f;
                    } else {
                        displayAspectRatio = 0.5625f;
                    }
                } else if (mode == 5) {
                    // 4:3, or 3:4 when the video is rotated
                    if (this.videoRotation != 90 && this.videoRotation != 270) {
                        displayAspectRatio = 1.3333334f;
                    } else {
                        displayAspectRatio = 0.75f;
                    }
                } else {
                    // The video ratio is corrected by the sample aspect ratio when both parts are
                    // positive: 720x576 with 16:15 gives 1.25 × 16 / 15 ≈ 1.333.
                    displayAspectRatio = (float) this.videoWidth / this.videoHeight;
                    if (this.sarNum > 0 && this.sarDen > 0) {
                        displayAspectRatio = displayAspectRatio * this.sarNum / this.sarDen;
                    }
                }
                // For an AT_MOST 1080x1920 spec and a 1920x1080 video, display 1.778 exceeds spec
                // 0.5625, so shouldBeWider is true. Mode 1 grows width to 3413, mode 0 shrinks
                // height to 607, and mode 2 (or any other unlisted value) takes width min(1920,
                // 1080) = 1080 and height 607.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                if (mode == 1) {
                    // fill parent
                    if (shouldBeWider) {
                        widthSpecSize = (int) (heightSpecSize * displayAspectRatio);
                    } else {
                        heightSpecSize = (int) (widthSpecSize / displayAspectRatio);
                    }
                } else if (mode != 0 && mode != 4 && mode != 5) {
                    // wrap content, never larger than the video itself
                    if (shouldBeWider) {
                        widthSpecSize = Math.min(this.videoWidth, widthSpecSize);
                        heightSpecSize = (int) (widthSpecSize / displayAspectRatio);
                    } else {
                        heightSpecSize = Math.min(this.videoHeight, heightSpecSize);
                        widthSpecSize = (int) (heightSpecSize * displayAspectRatio);
                    }
                } else {
                    // fit parent
                    if (!shouldBeWider) {
                        widthSpecSize = (int) (heightSpecSize * displayAspectRatio);
                    } else {
                        heightSpecSize = (int) (widthSpecSize / displayAspectRatio);
                    }
                }
            } else if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                int videoW = this.videoWidth;
                int videoH = this.videoHeight;
                // Cross-multiplying compares the ratios in integers, and the side that would
                // exceed the box is shrunk: a 1920x1080 video in an exact 1080x1080 box gets
                // height 1080 × 1080 / 1920 = 607.
                if (videoW * heightSpecSize < widthSpecSize * videoH) {
                    widthSpecSize = (videoW * heightSpecSize) / videoH;
                } else if (videoW * heightSpecSize > widthSpecSize * videoH) {
                    heightSpecSize = (videoH * widthSpecSize) / videoW;
                }
            } else if (widthSpecMode == 1073741824) {
                // With only the width exact, the height follows the video ratio. If an AT_MOST
                // height bound would be exceeded, the bound is kept as is, so the ratio is not
                // kept in that case.
                int desiredHeight = (this.videoHeight * widthSpecSize) / this.videoWidth;
                if (heightSpecMode != Integer.MIN_VALUE || desiredHeight <= heightSpecSize) {
                    heightSpecSize = desiredHeight;
                }
            } else if (heightSpecMode == 1073741824) {
                int desiredWidth = (this.videoWidth * heightSpecSize) / this.videoHeight;
                if (widthSpecMode != Integer.MIN_VALUE || desiredWidth <= widthSpecSize) {
                    widthSpecSize = desiredWidth;
                }
            } else {
                // Neither side is exact here, so at least one spec is UNSPECIFIED. The result
                // starts from the video's own size and scales down to an AT_MOST height bound if
                // the video is taller. It then scales down again to an AT_MOST width bound if
                // still too wide.
                int desiredWidth;
                if (heightSpecMode == Integer.MIN_VALUE && this.videoHeight > heightSpecSize) {
                    desiredWidth = (heightSpecSize * this.videoWidth) / this.videoHeight;
                } else {
                    desiredWidth = this.videoWidth;
                    heightSpecSize = this.videoHeight;
                }
                if (widthSpecMode == Integer.MIN_VALUE && desiredWidth > widthSpecSize) {
                    heightSpecSize = (this.videoHeight * widthSpecSize) / this.videoWidth;
                } else {
                    widthSpecSize = desiredWidth;
                }
            }
            this.measuredWidth = widthSpecSize;
            this.measuredHeight = heightSpecSize;
        } else {
            // match parent keeps the measure specs unchanged
            this.measuredWidth = widthSpec;
            this.measuredHeight = heightSpec;
        }
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    /**
     * Null once the view passed to the constructor has been garbage collected.
     */
    public View getView() {
        WeakReference<View> weakReference = this.viewRef;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public void setAspectMode(int aspectMode) {
        this.aspectMode = aspectMode;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        this.sarNum = num;
        this.sarDen = den;
    }

    /**
     * Sizes of zero or less make measure fall back to the spec defaults.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }
}
