/*
 * Draws whiteboard elements for a point in playback through an HJPainter, which calls back through
 * graphicContextInvalidate and draws in onDraw via the attached GraphicContextHandler. init and
 * setLayoutAttributes turn a draw area into a scaled size and an offset in design units.
 * updateLayout converts these to pixels with ScreenAdapter and resizes the painter's range. seekTo
 * takes a progress in milliseconds and either shows the single pen stroke active at that moment or
 * adds and removes general elements by their draw and erase times. release clears the list, the
 * painter and the state table.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;

import com.quavivik.cctalk.whiteboard.GraphicContextHandler;
import com.quavivik.cctalk.whiteboard.GraphicContextProxy;
import com.quavivik.cctalk.whiteboard.HJPainter;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import app.draw.text.TextStyle;
import sdk.player.whiteboard.render.bitmap.BitmapPool;
import app.util.Logger;
import app.player.listener.ReadyCallback;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.DeviceUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WhiteBoardView extends View implements GraphicContextProxy, ReadyCallback {

    /**
     * The caller's own list object; release clears it in place.
     */
    private ArrayList<WbElementInfo> elements;
    private BitmapPool bitmapPool;
    private GraphicContextHandler contextHandler;
    private HJPainter painter;
    /**
     * Top-left of the board in design units, converted to pixels only in updateLayout.
     */
    private int offsetX, offsetY;
    /**
     * Board size in design units after fitting the draw area with ScreenAdapter.computeScale.
     */
    private int scaledWidth, scaledHeight;
    private SparseIntArray elementStates;//保持每一个已经添加的元素的状态,防止重复添加
    private boolean singleStrokeMode = false;//只显示画笔笔迹
    private double lastDrawTime;//上一次绘制的画笔元素的绘制时间
    /**
     * Cached relative screen scale; the initial -1 makes the first updateLayout always apply.
     */
    private float scale = -1;
    private LayoutAttributes layoutAttributes;

    public WhiteBoardView(Context context, ArrayList<WbElementInfo> elements, int drawAreaX, int drawAreaY, int drawAreaW, int drawAreaH, boolean autoAdjust, boolean isHorizontalScreenPenStroke, BitmapPool bitmapPool) {
        super(context);
        init(context, elements, drawAreaX, drawAreaY, drawAreaW, drawAreaH, autoAdjust, isHorizontalScreenPenStroke, bitmapPool);
    }

    /**
     * When the font asset loads, the painter gets a TextStyle with fixed spacing and offset values
     * for horizontal, vertical and small text; otherwise it is built with default text.
     */
    private void createPainter() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/SourceHanSansCN-Regular.ttf");
        if (typeface != null) {
            TextStyle style = new TextStyle();
            style.setTypeface(typeface);

            style.setVerticalLetterSpacing(0.0171f);
            style.setHorizontalLetterSpacing(0.01f);

            style.setHorizontalTopOffset(13.4f);
            style.setVerticalTopOffset(8f);
            style.setHorizontalSpacingAdd(1.45f);
            style.setVerticalSpacingAdd(1.45f);
            style.setHorizontalSpacingMult(1.49f);
            style.setVerticalSpacingMult(1.455f);

            style.setHorizontalSmallSizeThreshold(40f);
            style.setVerticalSmallSizeThreshold(30f);

            style.setHorizontalSmallSpacingAdd(1.45f);
            style.setVerticalSmallSpacingAdd(0f);
            style.setHorizontalSmallSpacingMult(1.42f);
            style.setVerticalSmallSpacingMult(1.456f);

            painter = HJPainter.build().setProxy(this).setBitmapPool(bitmapPool).setTypeface(style).build();
        } else {
            painter = HJPainter.build().setProxy(this).setBitmapPool(bitmapPool).build();
        }
    }

    private void init(Context context, ArrayList<WbElementInfo> elements, int drawAreaX, int drawAreaY, int drawAreaW, int drawAreaH, boolean autoAdjust, boolean onlyPenStroke, BitmapPool bitmapPool) {
        this.elements = elements;
        this.bitmapPool = bitmapPool;

        // This local fit scale is separate from the scale field, which holds the relative screen
        // scale cached by updateLayout.
        float scale = ScreenAdapter.computeScale(drawAreaW, drawAreaH, autoAdjust);
        this.scaledWidth = (int) (drawAreaW * scale);
        this.scaledHeight = (int) (drawAreaH * scale);

        elementStates = new SparseIntArray();

        if (autoAdjust) {
            // Centres the board in the design area: a design width of 1280 and a scaled width of
            // 1000 give offsetX = 140.
            this.offsetX = (int) ((ScreenAdapter.getInstance().getDesignWidth() - scaledWidth) / 2.0f);
            this.offsetY = (int) ((ScreenAdapter.getInstance().getDesignHeight() - scaledHeight) / 2.0f);
        } else {
            this.offsetX = drawAreaX;
            this.offsetY = drawAreaY;
        }

        // The painter is created before updateLayout so that setRange reaches it on this first
        // layout.
        createPainter();
        updateLayout(false);

        this.singleStrokeMode = onlyPenStroke;

        Logger.debug("WhiteBoardView init");
    }

    /**
     * 更新画笔书写进度
     *
     * @param progress
     */
    private void updatePenStroke(int progress) {
        // Only one stroke is shown at a time, always under painter id 1; for each matching
        // element, the painter is cleared and the stroke redrawn.
        try {
            boolean hasDraw = false;
            for (int i = 0, len = elements.size(); i < len; i++) {
                WbElementInfo element = elements.get(i);
                if (element.getType() != 1) {
                    // Reaching a non-pen element ends the whole call, including the clean-up
                    // below.
                    return;//不是画笔元素退出整个方法
                }

                // Times are multiplied by 1000 to match the millisecond progress; a draw time of
                // 2.5 becomes 2500.
                double drawTime = element.getDrawTime() * 1000;
                double eraseTime = element.getEraseTime() * 1000;//擦除时间
                if (progress >= drawTime && progress <= eraseTime) {
                    // Skips a redraw when the stroke in this window was the last one drawn, so
                    // repeated seeks inside one window do not clear and re-add it.
                    if (lastDrawTime == drawTime) {//已经绘制过,直接退出
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", element.getType() + "");
                    map.put("points", element.getPoints());

                    painter.clear();
                    painter.addElements(1, map);
                    lastDrawTime = drawTime;
                    hasDraw = true;
                }
            }

            if (!hasDraw) {
                painter.removeElement(1);
                // NaN never equals any draw time, so the next stroke window always redraws.
                lastDrawTime = Double.NaN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds elements once their draw time is reached and removes them after their erase time. The
     * scan stops at the first pen element (type 1).
     */
    private void updateElements(int progress) {
        try {
            for (int i = 0, len = elements.size(); i < len; i++) {
                WbElementInfo element = elements.get(i);
                if (element.getType() == 1) {
                    return;//画笔元素直接退出
                }

                double drawTime = element.getDrawTime() * 1000;
                double eraseTime = element.getEraseTime() * 1000;//擦除时间

                int id = element.getId();

                // A draw time of 0 means the element is shown from the start, and an erase time of
                // 0 means it is never erased. With a draw time of 2 s and an erase time of 5 s,
                // progress 4000 shows the element and progress 6000 removes it.
                boolean isShow = drawTime == 0 ? true : (progress >= drawTime);
                if (eraseTime != 0 && progress >= eraseTime) {
                    isShow = false;
                }

                if (isShow) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", element.getType() + "");
                    map.put("color", element.getColor() + "");
                    map.put("pen", element.getPen() + "");
                    map.put("points", element.getPoints() + "");
                    map.put("text", element.getText() + "");
                    map.put("font", element.getFont() + "");

                    // SparseIntArray.get returns 0 for an unknown id, so each element is added to
                    // the painter once per appearance; hiding it resets its state to 0 so it can
                    // be added again.
                    if (elementStates.get(id) == 0) {
                        painter.addElements(id, map);//添加到绘制视图中
                        elementStates.put(id, 1);//标识已添加
                    }
                } else {
                    painter.removeElement(id);
                    elementStates.put(id, 0);//标识没显示
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-lays out only when the relative screen scale has changed or force is set;
     * setLayoutAttributes forces it after changing the size.
     */
    private void updateLayout(boolean force) {
        float scale = ScreenAdapter.getRelativeScale();

        if (this.scale != scale || force) {
            this.scale = scale;

            // X and width use scaleFloatToPx while Y and height use the Ceil variant, so vertical
            // pixel sizes round up.
            setLayoutParams(DeviceUtils2.createLayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(offsetX),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(offsetY),
                    ScreenAdapter.getInstance().scaleFloatToPx(scaledWidth),
                    ScreenAdapter.getInstance().scaleFloatToPxCeil(scaledHeight)));
            // Any existing translation is multiplied by the new scale.
            setTranslationX(getTranslationX() * this.scale);
            setTranslationY(getTranslationY() * this.scale);

            if (painter != null) {
                painter.setRange(ScreenAdapter.getInstance().scaleFloatToPx(scaledWidth),
                        ScreenAdapter.getInstance().scaleFloatToPxCeil(scaledHeight));
            }
        }
    }

    @Override
    public void onReady() {
        // Called again once the screen is ready, in case the relative scale has changed since
        // construction.
        updateLayout(false);
    }

    @Override
    public void attachGraphicContextHandler(GraphicContextHandler handler) {
        contextHandler = handler;
    }

    @Override
    public boolean isHorizontal() {
        // Always reports vertical to the painter proxy, whatever the constructor's pen-stroke flag
        // is.
        return false;
    }

    public void clear() {
        if (painter != null) {
            painter.clear();
        }
    }

    /**
     * Progress is in milliseconds; the mode fixed at construction chooses between the pen-stroke
     * path and the element path.
     */
    public void seekTo(int progress) {
        if (singleStrokeMode) {
            updatePenStroke(progress);
        } else {
            updateElements(progress);
        }
    }

    @Override
    public void graphicContextInvalidate() {
        // postInvalidate lets the painter request a redraw from any thread, which leads to onDraw.
        postInvalidate();
    }

    public void setLayoutAttributes(LayoutAttributes layoutAttributes) {
        if (layoutAttributes == null) {
            return;
        }
        if (this.layoutAttributes != null) {
            // Only width and height are compared, so attributes with the same size but a new
            // position or auto-adjust flag are ignored.
            if (this.layoutAttributes.getWidth() == layoutAttributes.getWidth() && this.layoutAttributes.getHeight() == layoutAttributes.getHeight()) {
                return;
            }
        }
        this.layoutAttributes = layoutAttributes;

        int drawAreaW = (int) layoutAttributes.getWidth();
        int drawAreaH = (int) layoutAttributes.getHeight();
        boolean autoAdjust = layoutAttributes.getIsAutoAdjust();

        float scale = ScreenAdapter.computeScale(drawAreaW, drawAreaH, autoAdjust);
        int tmpScaledWidth = (int) (drawAreaW * scale);
        int tmpScaledHeight = (int) (drawAreaH * scale);

        if (autoAdjust) {
            offsetX = (int) ((ScreenAdapter.getInstance().getDesignWidth() - tmpScaledWidth) / 2.0f);
            offsetY = (int) ((ScreenAdapter.getInstance().getDesignHeight() - tmpScaledHeight) / 2.0f);
        } else {
            offsetX = (int) layoutAttributes.getX();
            offsetY = (int) layoutAttributes.getY();
        }
        scaledWidth = tmpScaledWidth;
        scaledHeight = tmpScaledHeight;

        // Forced so that the new size applies even when the screen scale is unchanged.
        updateLayout(true);
    }

    public void release() {
        Logger.debug("WhiteBoardView destory");
        // After release, elements, painter and elementStates are null; clear() skips a null
        // painter.
        if (elements != null) {
            elements.clear();
            elements = null;
        }
        if (painter != null) {
            painter.clear();
            painter.destroy();
            painter = null;
        }
        if (elementStates != null) {
            elementStates.clear();
            elementStates = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws nothing until the painter has attached its handler through
        // attachGraphicContextHandler.
        if (contextHandler != null) {
            contextHandler.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha 0 makes the board GONE and any other alpha makes it VISIBLE, so fades also toggle
        // whether it takes up layout space.
        super.setAlpha(alpha);

        if (alpha == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
