/*
 * Shows one image element of a lesson page as an ImageView. The bitmap is decoded from the current
 * lesson's media folder, and the view's position and size are design coordinates converted to
 * screen pixels through ScreenScaler. setup runs once from the constructor: it reads layout
 * attributes and builds an EffectAnimator, then calls loadImage, which decodes the bitmap, applies
 * rotation and sets layout params. After that, page events drive the animator's alpha and clicks
 * open an extend page or a link. recycle frees the bitmaps and flags the view so onDraw stops
 * drawing.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.ui.page.BasePageView;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.effect.EffectAnimator;
import ui.listener.PageEvents;
import app.ui.BitmapUtils;
import app.ui.ScreenScaler;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ElePicView extends android.widget.ImageView implements PageEvents.PageEventListener, android.view.View.OnClickListener {
    private com.quavivik.ocs.player.djinni.ImageElementInfo elementInfo;
    private com.quavivik.ocs.player.djinni.LayoutAttributes layoutAttributes;
    /**
     * Layout values are design coordinates; they are converted to pixels only in loadImage and
     * setLayoutBounds.
     */
    private String imageUrl;
    private int left;
    private int top;
    private int width;
    private int height;
    private float rotation;
    private String linkUrl;
    private String backgroundColor;
    /**
     * Only assigned by applyBlur; recycle releases it together with bitmap.
     */
    private android.graphics.Bitmap alphaBitmap;
    private android.graphics.Bitmap bitmap;
    private List<EffectInfo> effects;
    private EffectAnimator effectController;
    /**
     * Set by recycle so onDraw no longer draws a bitmap that has been freed.
     */
    private boolean recycled;
    private boolean fullScreen;
    private boolean hasBorder = false;
    private boolean hasShadow = false;

    /**
     * Delegates with fullScreen false, so the element uses its own layout attributes.
     */
    public ElePicView(android.content.Context context, com.quavivik.ocs.player.djinni.ImageElementInfo elementInfo, com.quavivik.ocs.player.djinni.LayoutAttributes layoutAttributes, List<EffectInfo> effects) {
        this(context, elementInfo, layoutAttributes, effects, false);
    }

    public ElePicView(android.content.Context context, com.quavivik.ocs.player.djinni.ImageElementInfo elementInfo, com.quavivik.ocs.player.djinni.LayoutAttributes layoutAttributes, List<EffectInfo> effects, boolean fullScreen) {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.fullScreen = fullScreen;
        this.setup();
    }

    private void setup() {
        this.setScaleType(ScaleType.FIT_XY);
        // prepare is called before loadImage reads getCurrentLesson from the same singleton.
        PlayerBusiness.getInstance().prepare();
        // In full-screen mode no layout attributes or effects are read, so left, top, width,
        // height and rotation stay 0 and loadImage sizes the view to the design width and height
        // instead.
        if (!this.fullScreen) {
            try {
                this.left = (int) this.layoutAttributes.getX();
                this.top = (int) this.layoutAttributes.getY();
                this.width = (int) this.layoutAttributes.getWidth();
                this.height = (int) this.layoutAttributes.getHeight();
                // An animator exists only for a non-empty effect list; resetAlpha sets the
                // starting alpha before any page event reaches onPageChanged.
                if (effects != null && effects.size() > 0) {
                    this.effectController = new EffectAnimator(this, this.effects);
                    this.effectController.resetAlpha();
                }
                this.rotation = this.layoutAttributes.getRotation();
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

        }

        this.imageUrl = elementInfo.getUrl();
        this.linkUrl = elementInfo.getLinkUrl();

        // The listener is registered only when onClick has something to do; an element with
        // neither a link nor an extend page id is not clickable.
        if (!TextUtils.isEmpty(this.linkUrl) || !TextUtils.isEmpty(this.elementInfo.getExtendPageId())) {
            this.setOnClickListener(this);
        }
        this.loadImage();
    }

    private void loadImage() {
        String resPath = "";

        LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
        if (item != null) {
            resPath = item.mMediaPath;
        }
        // With no current lesson resPath stays empty and no bitmap is set, but the layout bounds
        // below are still applied.
        if (!resPath.equals("")) {

            // The file path joins the media path and element URL with "/", for example "m" and
            // "a.png" give "m/a.png", and the file is decoded down toward the element's size in
            // screen pixels.
            bitmap = BitmapUtils.decodeSampledFile(resPath + "/" + imageUrl, ScreenScaler.getInstance(getContext()).scaleWidth(width), ScreenScaler.getInstance(getContext()).scaleHeight(height));

            this.setPadding(0, 0, 0, 0);
            // The blur step runs only when a border is set without a shadow, and it replaces
            // bitmap before setImageBitmap below.
            if (this.hasBorder && !this.hasShadow) {
                applyBlur();
            }

            this.setRotate(this.rotation);
            this.setImageBitmap(bitmap);

            // The background drawable is chosen by whether backgroundColor ends with "0x00ffffff":
            // the white border in that case, the black border otherwise.
            if (this.hasBorder && this.hasShadow) {
                if (backgroundColor.endsWith("0x00ffffff")) {
                    this.setBackgroundResource(R.drawable.ocs_shadow_white_border);
                } else {
                    this.setBackgroundResource(R.drawable.ocs_shadow_black_border);
                }
            }
        }

        if (this.fullScreen) {
            this.setLayoutBounds(0, 0, ScreenScaler.getInstance(this.getContext()).getDesignWidth(), ScreenScaler.getInstance(this.getContext()).getDesignHeight());
        } else {
            this.setLayoutBounds(left, top, width, height);
        }

    }

    /**
     * Builds a blurred alpha mask of bitmap with a radius of 10, copies it into a mutable
     * ARGB_8888 bitmap, draws the original image over it at 0,0 and makes the result the new
     * bitmap.
     */
    private void applyBlur() {
        android.graphics.BlurMaskFilter blurFilter = new android.graphics.BlurMaskFilter(10, android.graphics.BlurMaskFilter.Blur.NORMAL);
        android.graphics.Paint shadowPaint = new android.graphics.Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setMaskFilter(blurFilter);

        int[] offsetXY = new int[2];
        this.alphaBitmap = bitmap.extractAlpha(shadowPaint, offsetXY);
        android.graphics.Bitmap shadowImage32 = alphaBitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);

        // setPremultiplied only exists from API 19, so older devices keep the copy's default.
        if (android.os.Build.VERSION.SDK_INT >= 19 && !shadowImage32.isPremultiplied()) {
            shadowImage32.setPremultiplied(true);
        }

        android.graphics.Canvas c = new android.graphics.Canvas(shadowImage32);
        c.drawBitmap(bitmap, 0, 0, null);

        this.bitmap = shadowImage32;
    }

    private void navigateToPage(String targetId) {
        android.view.ViewParent parent = this.getParent();
        if (parent instanceof BasePageView) {
            ((BasePageView) parent).showExtendPage(targetId);
        }
    }

    /**
     * Converts a design-space rectangle to screen pixels and hands it to
     * BasePageView.createLayoutParams, so the view only lays out correctly inside that page
     * container.
     */
    private void setLayoutBounds(int x, int y, int width, int height) {
        android.view.ViewGroup.LayoutParams param_s = BasePageView.createLayoutParams(ScreenScaler.getInstance(this.getContext()).scaleX(x),
            ScreenScaler.getInstance(this.getContext()).scaleY(y), ScreenScaler.getInstance(this.getContext()).scaleWidth(width),
            ScreenScaler.getInstance(this.getContext()).scaleHeight(height));
        this.setLayoutParams(param_s);
    }

    private void setRotate(float rotate) {
        // A zero rotation returns early and leaves the default centre pivot untouched.
        if (rotate == 0) {
            return;
        }
        // The pivot is moved to the top-left corner, so the element turns about its layout x,y,
        // the corner given by the layout attributes.
        this.setPivotX(0);
        this.setPivotY(0);
        this.setRotation(this.rotation);
    }

    /**
     * Draws a 10-pixel stroke around the canvas clip bounds: white when backgroundColor ends with
     * "0x00ffffff", light grey otherwise.
     */
    private void setStrokeFilter(android.graphics.Canvas canvas) {
        android.graphics.Rect canvasClipBounds = canvas.getClipBounds();
        android.graphics.Paint bgPaint = new android.graphics.Paint();
        bgPaint.setAntiAlias(true);

        bgPaint.setStrokeWidth(10);

        if (backgroundColor.endsWith("0x00ffffff")) {
            bgPaint.setColor(android.graphics.Color.WHITE);
        } else {
            bgPaint.setColor(android.graphics.Color.LTGRAY);
        }
        bgPaint.setStyle(android.graphics.Paint.Style.STROKE);
        canvas.drawRect(canvasClipBounds, bgPaint);
    }

    /**
     * Bitmaps that are already recycled are skipped, so calling this twice is harmless; setting
     * recycled makes later onDraw calls return early.
     */
    public void recycle() {
        if (this.alphaBitmap != null && !alphaBitmap.isRecycled()) {
            alphaBitmap.recycle();
        }
        if (this.bitmap != null && !bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.recycled = true;
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // Page changes only matter when effects exist; the animator decides the alpha for the new
        // page index.
        if (this.effectController != null) {
            this.effectController.updateAlpha(pageIndex);
        }
    }

    @Override
    public void onPlaybackEnd() {
        if (this.effectController != null) {
            // The running animation is cleared first so it cannot overwrite the alpha that
            // resetAlpha restores.
            this.clearAnimation();
            this.effectController.resetAlpha();
        }
    }

    @Override
    public void onClick(android.view.View view) {
        // An extend page id wins over a link URL; the page is opened through the parent, which
        // must be a BasePageView.
        if (!TextUtils.isEmpty(this.elementInfo.getExtendPageId())) {
            this.navigateToPage(this.elementInfo.getExtendPageId());
        } else if (!TextUtils.isEmpty(this.linkUrl)) {
            android.content.Intent in = new android.content.Intent();
            in.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.parse(this.linkUrl);
            in.setData(uri);
            try {
                // A link with no app able to open it is logged instead of crashing the click.
                this.getContext().startActivity(in);
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDraw(@NonNull android.graphics.Canvas canvas) {
        try {
            // Returning before super.onDraw keeps ImageView from drawing a recycled bitmap, which
            // would throw.
            if (this.recycled) {
                return;
            }
            super.onDraw(canvas);
            // The stroke is drawn after the image so it lies on top, and only for a shadow without
            // a border.
            if (this.hasShadow && !this.hasBorder) {
                this.setStrokeFilter(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
