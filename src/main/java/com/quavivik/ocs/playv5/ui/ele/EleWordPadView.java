/*
 * Builds a drawing-pad element as a scaled RelativeLayout. The constructor applies position,
 * alpha, rotation and effects, then stacks its children bottom to top: optional background image,
 * optional border, drawing board, and an eraser button in the bottom-right corner. onReady
 * reapplies layout and defers effect playback and the eraser resize to a posted task. clearBoard
 * and resetBoard give the host two ways to empty the board. As in the other elements, alpha 0
 * hides the pad, and the trigger listener hears about visibility changes.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.WordpadElementInfo;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.drawingboard.DrawingBoard;

import com.bumptech.glide.Glide;
import app.player2.PlayerBusiness;
import app.player.listener.ResultCallback;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.core.player.ui.element.drawable.BorderDrawable;
import app.lib.player.module.ui.element.ElementContract;
import app.config.LessonItem;
import app.player.trigger.EffectPlayer;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.UrlCheck;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.ScreenAdapter;

import java.util.List;

public class EleWordPadView extends RelativeLayout implements ElementContract.AnimatedElement, ReadyCallback, ElementContract.ElementView
{
    /**
     * Starts at -1 so the first updateLayout call applies layout params, as long as the relative
     * scale is not -1.
     */
    private float scale = -1;
    private WordpadElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<OCSEffectInfo> effects;
    private DrawingBoard drawingBoard;
    /**
     * Null when there are no effects; every animation method checks it first.
     */
    private EffectPlayer effectAnimator;
    private ImageView eraserView;
    /**
     * Design-unit position and size truncated to int; updateLayout converts them to pixels.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private ResultCallback resultCallback;
    private ItemCallback triggerListener;
    private List<Trigger> triggers;
    private String viewId;
    private static final String TAG = "EleWordPadView";

    public EleWordPadView(Context context, WordpadElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, ResultCallback resultCallback)
    {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.resultCallback = resultCallback;
        applyLayoutAttributes();
    }

    private void loadBackground(@NonNull String backgroundUrl)
    {
        ImageView backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(backgroundView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
        String mediaPath = "";
        if(lessonItem != null && !PlayerBusiness.getInstance().isOnline()){
            mediaPath = lessonItem.mMediaPath;
        }
        if (!UrlCheck.isUrl(backgroundUrl))
        {
            backgroundUrl = MediaPathUtils.getMediaBasePath(mediaPath) + MediaPathUtils.getMediaFilePath(backgroundUrl);
        }
        String src = backgroundUrl;
        if (!UrlCheck.isUrl(backgroundUrl))
        {
            src = "file://" + backgroundUrl;
        }
        Glide.with(getContext()).load(src).into(backgroundView);
    }

    /**
     * No border is drawn when the color is empty or the width is 0. The width is truncated to int,
     * and Color.parseColor throws IllegalArgumentException on an unknown color string.
     */
    private void drawBorder(@NonNull WordpadElementInfo elementInfo)
    {
        if (TextUtils.isEmpty(elementInfo.getBorderColor()) || elementInfo.getBorderWidth() == 0)
        {
            return;
        }
        View borderView = new View(getContext());
        addView(borderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Drawable border = new BorderDrawable((int) elementInfo.getBorderWidth(), Color.parseColor(elementInfo.getBorderColor()), elementInfo.getBorderStyle());
        borderView.setBackgroundDrawable(border);
    }

    /**
     * Added after the background and border, so strokes draw above them; a painter color that
     * cannot be parsed throws here.
     */
    private void createDrawingBoard(@NonNull WordpadElementInfo elementInfo)
    {
        drawingBoard = new DrawingBoard(getContext());
        drawingBoard.setPenColor(Color.parseColor(elementInfo.getPainterColor()));
        drawingBoard.setPenSize(elementInfo.getPainterWidth());
        addView(drawingBoard);
    }

    /**
     * The eraser is 60 design units square, scaled like the pad, with 5-pixel margins that are not
     * scaled; tapping it clears the board's strokes.
     */
    private void addEraser()
    {
        eraserView = new ImageView(getContext());
        eraserView.setImageResource(R.drawable.ocs_eraser);
        int eraserWidth = ScreenAdapter.getInstance().scaleFloatToPx(60);
        int eraserHeight = ScreenAdapter.getInstance().scaleFloatToPxCeil(60);
        RelativeLayout.LayoutParams eraserParams = new RelativeLayout.LayoutParams(eraserWidth, eraserHeight);
        eraserParams.addRule(ALIGN_PARENT_RIGHT);
        eraserParams.addRule(ALIGN_PARENT_BOTTOM);
        eraserParams.bottomMargin = 5;
        eraserParams.rightMargin = 5;
        addView(eraserView, eraserParams);
        eraserView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (drawingBoard != null)
                {
                    drawingBoard.clear();
                }
            }
        });
    }

    /**
     * setClipChildren(false) lets children draw outside this layout's bounds. Children are built
     * only when elementInfo is non-null, and the background color is set on this layout itself, so
     * it sits behind the background image.
     */
    private void applyLayoutAttributes()
    {
        x = (int) layoutAttributes.getX();
        y = (int) layoutAttributes.getY();
        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());
        setClipChildren(false);
        if (effects != null && effects.size() > 0)
        {
            effectAnimator = new EffectPlayer(this, effects);
            effectAnimator.reset();
        }

        if (elementInfo != null)
        {
            Log.e(TAG, elementInfo.toString());
            if (!TextUtils.isEmpty(elementInfo.getBackgroundUrl()))
            {
                loadBackground(elementInfo.getBackgroundUrl());
            }
            if (!TextUtils.isEmpty(elementInfo.getBackgroundColor()))
            {
                setBackgroundColor(Color.parseColor(elementInfo.getBackgroundColor()));
            }
            drawBorder(elementInfo);
            createDrawingBoard(elementInfo);
            addEraser();
        }
        updateLayout(false);
    }

    /**
     * Reapplies the 60-unit eraser size after a scale change. It reuses the eraser's existing
     * layout params, and does nothing when addEraser has not run.
     */
    private void applyEraserSize()
    {
        if (eraserView == null)
        {
            return;
        }
        int eraserWidth = ScreenAdapter.getInstance().scaleFloatToPx(60);
        int eraserHeight = ScreenAdapter.getInstance().scaleFloatToPxCeil(60);
        RelativeLayout.LayoutParams eraserParams = (LayoutParams) eraserView.getLayoutParams();
        eraserParams.width = eraserWidth;
        eraserParams.height = eraserHeight;
        eraserView.setLayoutParams(eraserParams);
    }

    @Override
    public void onReady()
    {
        updateLayout(false);
        // The posted task runs after the current UI-thread work, so effects are prepared and
        // played, and the eraser is resized, once the new layout request is queued.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (effectAnimator != null)
                {
                    effectAnimator.prepare();
                    effectAnimator.play();
                }
                applyEraserSize();
            }
        });
    }

    @Override
    public void clear()
    {
        if (effectAnimator != null)
        {
            this.clearAnimation();
            effectAnimator.reset();
        }
    }

    /**
     * On every relayout, including a forced one at an unchanged scale, the current translation is
     * multiplied by the relative scale; for example, 20 at a scale of 1.25 becomes 25.
     */
    @Override
    public void updateLayout(boolean force)
    {
        float newScale = ScreenAdapter.getRelativeScale();
        if (scale != newScale || force)
        {
            scale = newScale;
            setLayoutParams(DeviceUtils2.createLayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(x),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(y),
                    ScreenAdapter.getInstance().scaleFloatToPx(width), ScreenAdapter.getInstance().scaleFloatToPxCeil(height)));
            setTranslationX(getTranslationX() * scale);
            setTranslationY(getTranslationY() * scale);

        }
    }

    @Override
    public void endAnimation()
    {
        if (effectAnimator != null)
        {
            effectAnimator.end();
        }
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects)
    {
        if (effectAnimator != null)
        {
            effectAnimator.addEffects(effects);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects)
    {
        if (effectAnimator != null)
        {
            effectAnimator.removeEffects(effects);
        }
    }

    @Override
    public boolean onClick()
    {
        return false;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes()
    {
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public List<Trigger> getTriggers()
    {
        return triggers;
    }

    @Override
    public String getViewId()
    {
        return viewId;
    }

    @Override
    public void seekAnimation(int index)
    {
        if (effectAnimator != null)
        {
            effectAnimator.seekTo(index);
        }
    }

    @Override
    public boolean isVisible()
    {
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    /**
     * Releases the board's bitmap, whereas resetBoard only clears the strokes the way the eraser
     * does.
     */
    public void clearBoard()
    {
        if (drawingBoard != null)
        {
            drawingBoard.releaseBitmap();
        }
    }

    public void resetBoard()
    {
        if (drawingBoard != null)
        {
            drawingBoard.clear();
        }
    }

    /**
     * The listener is told the pad is shown only when it is VISIBLE and its alpha is not 0.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null)
        {
            triggerListener.onItemChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void pauseAnimation()
    {
        if (effectAnimator != null)
        {
            effectAnimator.pause();
        }
    }

    /**
     * Alpha 0 gives GONE and any other value gives VISIBLE, so an alpha change overrides an
     * earlier setVisible call.
     */
    @Override
    public void setAlpha(float alpha)
    {
        super.setAlpha(alpha);
        if (alpha == 0)
        {
            setVisibility(GONE);
        }
        else
        {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(ItemCallback triggerListener)
    {
        this.triggerListener = triggerListener;
    }

    @Override
    public void setTriggers(List<Trigger> triggers)
    {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String viewId)
    {
        this.viewId = viewId;
    }

    @Override
    public void setVisible(boolean visible)
    {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
