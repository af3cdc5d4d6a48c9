/*
 * Shows one courseware image element as an ImageView. The constructor works out a box in design
 * units, either from the layout attributes or as the whole design area for full screen.
 * applyLayout resolves the image path, offline against the lesson's media directory, and loads the
 * image through ImageLoader. updateLayout and onMeasure turn that box into pixels through
 * ScreenAdapter, so a change in relative scale re-applies the layout params. Touches go from
 * onTouchEvent to onClick, which opens an extend page, an external link or the zoom dialog, or
 * else calls the click callback. A failed load draws an error bitmap that can be tapped to retry.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.ui.page.OCSLayerView;

import app.player2.PlayerBusiness;
import app.constant.ResourceType;
import app.player3.PagePlayerManager;
import app.player3.PlaybackController;
import app.task3.BaseTask;
import ocs.player.dialog.ImageZoomDialog;
import app.lib.player.module.ui.element.ElementContract;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player.trigger.EffectPlayer;
import app.imageload.ImageLoader;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.UrlCheck;
import app.config.LessonItem;
import ocs.courseware.util.OcsReporter;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;

/**
 * Lint's AppCompat view check is suppressed because the class extends the platform ImageView
 * directly.
 */
@SuppressLint({"AppCompatCustomView"})
public class ElePicView extends ImageView implements ElementContract.AnimatedElement, ReadyCallback, ElementContract.ElementView {
    // Alpha mask made by applyBlur; recycle() frees it.
    private Bitmap alphaBitmap;
    private String borderColor;
    private String linkUrl;
    // Replaced by the composite from applyBlur and recycled in recycle().
    private Bitmap sourceBitmap;
    // Design units, not pixels; onMeasure and updateLayout convert them through ScreenAdapter.
    private int width, height;
    private int top, left;
    private float rotation;
    // Relative scale most recently applied by updateLayout.
    private float scale;
    private String imageUrl;
    private List<Trigger> triggers;
    // Whether PlaybackController was ready when the zoom dialog opened, so the dismiss listener
    // knows whether to resume it.
    private boolean audioPlaying;

    // Told by onVisibilityChanged whether this element counts as shown.
    private ItemCallback triggerListener;

    private boolean hasBorder = false;
    private boolean hasShadow = false;
    private ImageZoomDialog enlargeDialog;

    // Media view of the current page, prepared while the zoom dialog is open and stopped when it
    // is dismissed.
    private AudioVideoView playingAudioVideoView;

    private boolean loadSucceeded = true;//图片是否加载成功
    private ImageElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;

    private List<OCSEffectInfo> effects;
    private boolean fullScreen;
    private ResultCallback clickListener;
    // Rectangle of the error bitmap in view coordinates. It is set in onDraw only while the load
    // has failed, and onTouchEvent uses it for tap-to-retry.
    private RectF errorBounds;
    // Null unless effects were given and the view is not full screen, so every effect method
    // checks it first.
    private EffectPlayer effectAnimator;
    private String viewId;

    // Same as the full constructor with fullScreen false.
    public ElePicView(Context context, ImageElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, ResultCallback clickListener) {
        this(context, elementInfo, layoutAttributes, effects, false, clickListener);
    }

    // The fields must be assigned before initLayout runs, because it reads layoutAttributes,
    // effects, fullScreen and elementInfo.
    public ElePicView(Context context, ImageElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, boolean fullScreen, ResultCallback clickListener) {
        super(context);
        // -1 means no scale has been applied yet, so the first updateLayout call with any other
        // relative scale sets the layout params.
        scale = -1f;
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;

        this.fullScreen = fullScreen;
        this.clickListener = clickListener;

        initLayout();
    }

    private void initLayout() {
        setScaleType(ScaleType.FIT_CENTER);
        setAlpha(layoutAttributes.getAlpha());
        setClickable(true);
        if (!fullScreen) {
            try {
                // Sizes are truncated to int and truncated again by the compound multiply, e.g. a
                // width of 301 with scale 0.5 becomes 150.
                this.width = (int) layoutAttributes.getWidth();
                this.height = (int) layoutAttributes.getHeight();
                float scale = ScreenAdapter.computeScale(width, height, layoutAttributes.getIsAutoAdjust());
                width *= scale;
                height *= scale;

                // Auto-adjust centres the box in the design area, e.g. a design width of 1024 and
                // a width of 600 give left 212.
                if (layoutAttributes.getIsAutoAdjust()) {
                    left = (int) ((ScreenAdapter.getInstance().getDesignWidth() - width) / 2f);
                    top = (int) ((ScreenAdapter.getInstance().getDesignHeight() - height) / 2f);
                } else {
                    left = (int) layoutAttributes.getX();
                    top = (int) layoutAttributes.getY();
                }
                // The effect player is reset as soon as it is built, before onReady plays it.
                if (effects != null && effects.size() > 0) {
                    effectAnimator = new EffectPlayer(this, effects);
                    effectAnimator.reset();
                }
                rotation = layoutAttributes.getRotation();

                // With the default pivot at the view centre, rotation turns around the middle; for
                // lessons whose mVersion is "3" the pivot moves to the top-left corner.
                if (PlayerBusiness.getInstance().getCurrentLesson() != null && "3".equals(PlayerBusiness.getInstance().getCurrentLesson().mVersion)) {
                    this.setPivotX(0);
                    this.setPivotY(0);
                }

                setRotation(rotation);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // A full-screen element covers the whole design area from the origin, with no rotation
            // or effect player.
            left = 0;
            top = 0;
            this.width = ScreenAdapter.getInstance().getDesignWidth();
            this.height = ScreenAdapter.getInstance().getDesignHeight();
        }

        imageUrl = elementInfo.getUrl();
        linkUrl = elementInfo.getLinkUrl();

        applyLayout();
    }

    // True when any of the first three onClick actions applies, or when triggers are set;
    // onTouchEvent uses it to decide whether to consume touches.
    private boolean hasClickAction() {
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
            return true;
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            return true;
        }
        if (elementInfo.getEnlargeable()) {
            return true;
        }
        if (getTriggers() != null && getTriggers().size() > 0) {
            return true;
        }
        return false;
    }

    // Reached from initLayout and relayout: it resolves the path, picks the scale type, starts the
    // load, then applies the layout params.
    private void applyLayout() {
        setPadding(0, 0, 0, 0);
        if (hasBorder && !hasShadow) {
            applyBlur();
        }
        if (hasBorder && hasShadow) {
            if (borderColor.endsWith("0x00ffffff")) {
                setBackgroundResource(R.drawable.ocs_shadow_white_border);
            } else {
                setBackgroundResource(R.drawable.ocs_shadow_black_border);
            }
        }
        // Only offline play with a current lesson resolves relative paths against that lesson's
        // mMediaPath.
        String base = "";
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        if (lesson != null && !PlayerBusiness.getInstance().isOnline()) {
            base = lesson.mMediaPath;
        }
        if (!UrlCheck.isNetworkUrl(imageUrl)) {
            imageUrl = MediaPathUtils.toDirectoryPath(base) + MediaPathUtils.toRelativePath(imageUrl);
        }
        // When the element's pixel size equals the whole scaled screen, FIT_XY stretches the image
        // to fill it instead of letterboxing.
        if (ScreenAdapter.getInstance().scaleFloatToPx(width) == ScreenAdapter.getInstance().getScaledWidth()
                && ScreenAdapter.getInstance().scaleFloatToPxCeil(height) == ScreenAdapter.getInstance().getScaledHeight()) {
            setScaleType(ScaleType.FIT_XY);
        }

        loadImage();

        // Passing false sets the params only if the scale has changed since the last call.
        updateLayout(false);
    }

    //网络地址含有http,file网络地址，添加file://
    private void loadImage() {
        if (!UrlCheck.isNetworkUrl(imageUrl)) {
            imageUrl = "file://" + imageUrl;
        }

        // The load is skipped when the hosting Activity is finishing or, on API 17 and later where
        // isDestroyed exists, already destroyed.
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        // The resize uses the design width and height, not the measured pixel size.
        ImageLoader.loadUrlResizedWithListener(imageUrl, this, width, height, new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                // Clears the flag and invalidates, so onDraw paints the error bitmap and records
                // its bounds for retry.
                loadSucceeded = false;
                invalidate();
                reportLoadError();
                //统计 图片不存在
                LessonItem currentLesson = PlayerBusiness.getInstance().getCurrentLesson();
                if (currentLesson != null) {
                    // The last argument is "1" when online and "2" when offline.
                    OcsReporter.getInstance().reportStat("" + currentLesson.mLessonID,
                            OcsReporter.StatEventTypes.StatWarningCodes.imageMissing(), "", (PlayerBusiness.getInstance().isOnline() ? "1" : "2"));
                }
                // Returning false lets Glide go on with its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                loadSucceeded = true;
                if (TextUtils.isEmpty(linkUrl)) {
                    // Once the image loads, a view without a link is no longer clickable, so the
                    // super.onTouchEvent fallback stops consuming its touches.
                    setClickable(false);
                }
                return false;
            }
        });
    }

    // InetAddress.getByName can block on a DNS query, so the reporting runs inside a submitted
    // BaseTask instead of inline.
    private void reportLoadError() {
        BaseTask task = new BaseTask() {
            @Override
            public Object computeResult() throws Exception {
                LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
                String ip = "";
                String hostName = "";

                // If parsing or resolving fails, ip and hostName stay empty, but both reports are
                // still sent.
                try {
                    URL url = new URL(imageUrl);
                    InetAddress inet = InetAddress.getByName(url.getHost());
                    if (inet != null) {
                        ip = inet.getHostAddress();
                        hostName = inet.getHostName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ocs.report.OcsReporter.reportEventWithParams("ocs_load_resources_error", new String[]{"lessonId", "ip", "link", "other"}, new String[]{String.valueOf(lesson.mLessonID), ip, imageUrl, "host:" + MediaPathUtils.getHost(ResourceType.ELEMENT) + ", hostName:" + hostName});
                //统计
                OcsReporter.getInstance().reportHttp("" + PlayerBusiness.getInstance().getCurrentLesson().mLessonID, MediaPathUtils.getHost(ResourceType.ELEMENT),
                        imageUrl, "GET", "", ip);
                return null;
            }
        };
        task.submit();
    }

    // Draws a 10-pixel stroke along the canvas clip bounds; a stroke is centred on the rectangle's
    // edge, so about half of it lies outside the clip.
    private void setStrokeFilter(Canvas canvas) {
        Rect rect = canvas.getClipBounds();
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(10);
        if (borderColor.endsWith("0x00ffffff")) {
            strokePaint.setColor(Color.WHITE);
        } else {
            strokePaint.setColor(Color.LTGRAY);
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, strokePaint);
    }

    // extractAlpha with the blur paint gives a blurred alpha mask; the original is drawn at (0,0)
    // on a mutable copy of it, and that copy replaces sourceBitmap. The offsets written into the
    // int[2] are not read.
    private void applyBlur() {
        BlurMaskFilter blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setMaskFilter(blurFilter);

        alphaBitmap = sourceBitmap.extractAlpha(shadowPaint, new int[2]);
        Bitmap editBitmap = alphaBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // setPremultiplied exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !editBitmap.isPremultiplied()) {
            editBitmap.setPremultiplied(true);
        }
        Canvas canvas = new Canvas(editBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        sourceBitmap = editBitmap;
    }

    // Nothing happens unless the direct parent is an OCSLayerView.
    private void openExtendPage(String id) {
        if (getParent() instanceof OCSLayerView) {
            ((OCSLayerView) getParent()).onPageStatus(id);
        }
    }

    // The dialog is created once and reused, so its dismiss listener is registered only once.
    private void showEnlargeDialog() {
        if (enlargeDialog == null) {
            enlargeDialog = new ImageZoomDialog(getContext(), imageUrl);
            enlargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (audioPlaying) {
                        PlaybackController.getInstance().sendStart();
                    } else {
                        if (playingAudioVideoView != null) {
                            playingAudioVideoView.stop();
                            playingAudioVideoView = null;
                        }
                    }
                }
            });
        }
        audioPlaying = PlaybackController.getInstance().isReady();
        // Pause audio play only
        if (audioPlaying) {
            PlaybackController.getInstance().sendPlayPause();
        } else {
            // If no audio is ready, the current page's playing media view is kept and prepared;
            // the dismiss listener stops it and drops the reference.
            PageViewModel currentPage = PagePlayerManager.getInstance().getCurrentPlayingPage();
            if (currentPage != null) {
                playingAudioVideoView = currentPage.getPlayingAudioVideoView();
                if (playingAudioVideoView != null) {
                    playingAudioVideoView.prepare();
                }
            }
        }
        enlargeDialog.show();
    }

    // Re-applies the layout if the scale changed, then posts the effect start so it runs after
    // this call returns rather than inline.
    @Override
    public void onReady() {
        updateLayout(false);
        post(new Runnable() {
            @Override
            public void run() {
                if (effectAnimator != null) {
                    effectAnimator.prepare();
                    effectAnimator.play();
                }
            }
        });

        if (enlargeDialog != null) {
            enlargeDialog.refreshOnConfigChange();
        }
    }

    @Override
    public void clear() {
        if (effectAnimator != null) {
            clearAnimation();
            effectAnimator.reset();
        }
    }

    @Override
    public void updateLayout(boolean isTerm) {
        float currentScale = ScreenAdapter.getRelativeScale();
        if (scale != currentScale || isTerm) {
            scale = currentScale;
            // Left and width use scaleFloatToPx, while top and height use the ceiling variant, the
            // same rounding onMeasure uses.
            setLayoutParams(DeviceUtils2.createLayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(left), ScreenAdapter.getInstance().scaleFloatToPxCeil(top), ScreenAdapter.getInstance().scaleFloatToPx(width), ScreenAdapter.getInstance().scaleFloatToPxCeil(height)));
            // Translation is multiplied by the new relative scale, e.g. 20 at scale 1.5 becomes
            // 30.
            setTranslationX(getTranslationX() * scale);
            setTranslationY(getTranslationY() * scale);
        }
    }

    @Override
    public void endAnimation() {
        if (effectAnimator != null) {
            effectAnimator.end();
        }
    }

    @Override
    public void addEffects(List<OCSEffectInfo> es) {
        if (effectAnimator != null) {
            effectAnimator.addEffects(es);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> es) {
        if (effectAnimator != null) {
            effectAnimator.removeEffects(es);
        }
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Returns a new wrapper on each call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void seekAnimation(int seekMillis) {
        if (effectAnimator != null) {
            effectAnimator.seekTo(seekMillis);
        }
    }

    @Override
    public boolean isVisible() {
        // A view that is VISIBLE but has alpha 0 does not count as visible.
        return getVisibility() == VISIBLE && getAlpha() > 0.0f;
    }

    @Override
    public boolean onClick() {
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
            openExtendPage(elementInfo.getExtendPageId());
        } else if (!TextUtils.isEmpty(linkUrl)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkUrl));
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (elementInfo.getEnlargeable()) {
            showEnlargeDialog();
        } else {
            if (clickListener != null) {
                clickListener.onPermissionResult(1000, null, this);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasShadow && !hasBorder) {
            setStrokeFilter(canvas);
        }

        //显示损坏图片
        if (!loadSucceeded) {
            // The error bitmap is decoded on every draw while the load is failed, and centred,
            // e.g. a 400x300 view with a 100x80 bitmap draws it at (150,110).
            Bitmap errorBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.ocs_exe_picerror);
            int left = (int) ((getWidth() - errorBitMap.getWidth()) / 2f);
            int top = (int) ((getHeight() - errorBitMap.getHeight()) / 2f);
            canvas.drawBitmap(errorBitMap, left, top, null);
            errorBounds = new RectF(left, top, left + errorBitMap.getWidth(), top + errorBitMap.getHeight());
        } else {
            errorBounds = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = ScreenAdapter.getInstance().scaleFloatToPx(this.width);
        int heightSize = ScreenAdapter.getInstance().scaleFloatToPxCeil(this.height);
        int widthMeasure = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int heightMeasure = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasure, heightMeasure);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isVisible() && hasClickAction()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onClick();
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Tapping the error image on ACTION_DOWN starts the load again.
            if (!loadSucceeded && errorBounds != null && errorBounds.contains(event.getX(), event.getY())) {
                loadImage();
                return true;
            }
            if (getTriggers() != null && getTriggers().size() > 0) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Report trigger status.
            triggerListener.onItemChanged(this, getAlpha() != 0.0f && visibility == VISIBLE);
        }
    }

    @Override
    public void pauseAnimation() {
        if (effectAnimator != null) {
            effectAnimator.pause();
        }
    }

    // Translation is set back to zero because updateLayout scales whatever translation is present.
    public void recycle() {
        clear();

        if (alphaBitmap != null && !alphaBitmap.isRecycled()) {
            alphaBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        setTranslationX(0f);
        setTranslationY(0f);

        ImageLoader.clear(this);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (alpha == 0.0f) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(ItemCallback triggerListener) {
        this.triggerListener = triggerListener;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String id) {
        this.viewId = id;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    // Runs the whole applyLayout again, including path resolution and a new image load.
    public void relayout() {
        applyLayout();
    }
}
