/*
 * Wraps a WhiteboardPainter together with the graphics context it draws into. A painter comes
 * either from the public constructor, which uses a GraphicContextImpl, or from the Builder, which
 * can take a supplied context or a bitmap-pool one. Element calls go to mPainter and are skipped
 * once it is null. setRange resizes the context and rescales the painter, and destroy clears the
 * elements, destroys the context and drops both references.
 */
package com.quavivik.cctalk.whiteboard;

import android.util.Log;

import com.quavivik.cctalk.whiteboard.model.Ratio;
import com.quavivik.cctalk.whiteboard.platform.WhiteboardPainter;

import sdk.player.whiteboard.render.bitmap.BitmapGraphicContext;
import sdk.player.whiteboard.render.bitmap.BitmapPool;
import app.draw.text.TextStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class HJPainter {
    static {
        try {
            // Loads the native library when the class is first used; a failure is only logged and
            // does not stop the class from loading.
            System.loadLibrary("ccwpainter");
        } catch (UnsatisfiedLinkError ex) {
            Log.e("ARM64", "load ccwpainter failed !!! ");
            ex.printStackTrace();
        }
    }

    public static Builder build() {
        return new Builder();
    }

    public int addElement(String str) {
        // The fresh id from IDUtil is returned even when mPainter is null and nothing was added.
        int elementId = IDUtil.newId();
        addElement(elementId, str);
        return elementId;
    }

    public int addElement(int elementId, String str) {
        if (null != mPainter) {
            mPainter.addElement(elementId, str);
        }
        return elementId;
    }

    public void addElements(HashMap<Integer, String> datas) {
        if (null != mPainter) {
            mPainter.addElements(datas);
        }
    }

    public void addElements(int biz, HashMap<String, String> metas) {
        if (null != mPainter) {
            mPainter.addElementMeta(biz, metas);
        }
    }

    public void addElements(List<String> indexList) {
        HashMap<Integer, String> datas = new HashMap<>();
        // Each string gets a new id, but the ids are not returned to the caller.
        for (String str : indexList) {
            int id = IDUtil.newId();
            datas.put(id, str);
        }
        addElements(datas);
    }

    public void addElementsMaps(HashMap<Integer, HashMap<String, String>> hashMaps) {
        if (null != mPainter) {
            mPainter.addElementsMeta(hashMaps);
        }
    }

    public void clear() {
        if (null != mPainter) {
            mPainter.clearAllElements();
        }
    }

    public void clearCanvas() {
        mUIContext.clear();
    }

    public void destroy() {
        // Elements are cleared while mPainter is still set; after destroy, the element methods
        // here do nothing.
        clear();
        Log.d("cc_wb", "HJPainter destroy :"+hashCode());
        if (null != mUIContext) {
            mUIContext.destroy();
            mUIContext = null;
        }
        mPainter = null;
    }

    public void refreshElements() {
        if (mPainter != null) {
            mPainter.refreshElements();
        }
    }

    public void removeElement(int id) {
        if (null != mPainter) {
            mPainter.removeElement(id);
        }
    }

    public void setProxy(GraphicContextProxy proxy) {
        mUIContext.setProxy(proxy);
    }

    public void setRange(int width, int height) {
        Log.d("cc_wb", "HJPainter setRange w:" + width + " h:" + height+" hash"+hashCode());
        if (null != mUIContext) {
            mUIContext.setSize(width, height);
        }
        if (null != mPainter) {
            // The ratio scales against a fixed 630x495 reference, so setRange(1260, 990) gives
            // Ratio(2, 2). Multiplying by 1f keeps the division in float, so a width of 945 gives
            // 1.5 rather than 1.
            Ratio ratio = new Ratio(1f * width / PROPORTION_WIDTH, 1f * height
                    / PROPORTION_HEIGHT);
            mPainter.changeRatio(ratio);
        }
    }

    public WhiteboardPainter mPainter;

    public AbstractGraphicContext mUIContext;

    private static final float PROPORTION_WIDTH = 630f;
    private static final float PROPORTION_HEIGHT = 495f;

    public HJPainter(GraphicContextProxy proxy) {
        mUIContext = new GraphicContextImpl();
        mUIContext.setProxy(proxy);
        // The painter starts at ratio 1:1 until setRange rescales it.
        mPainter = WhiteboardPainter.create(mUIContext,
                new Ratio(1, 1), new TaskRunnerImpl());
    }

    public static class Builder {
        public AbstractGraphicContext mGraphicContext;
        public BitmapPool mPool;
        public TextStyle mTypeface;
        public GraphicContextProxy mProxy;

        public HJPainter build() {
            // A proxy is required; build throws NullPointerException without one.
            Objects.requireNonNull(mProxy, "You must set Proxy!");
            HJPainter painter = new HJPainter();
            // A supplied context wins, then a pool-backed BitmapGraphicContext, then a
            // GraphicContextImpl; the typeface is not used when a context was supplied. The chosen
            // context is stored in the Builder, so a second build() shares it.
            if (null == mGraphicContext) {
                if (null != mPool) {
                    mGraphicContext = new BitmapGraphicContext(mPool, mTypeface);
                } else {
                    mGraphicContext = new GraphicContextImpl(mTypeface);
                }
            }
            painter.mUIContext = mGraphicContext;
            painter.mUIContext.setProxy(mProxy);
            painter.mPainter = WhiteboardPainter.create(mGraphicContext,
                    new Ratio(1, 1), new TaskRunnerImpl());
            return painter;
        }

        public Builder setBitmapPool(BitmapPool bitmapPool) {
            this.mPool = bitmapPool;
            return this;
        }

        public Builder setGraphicContext(AbstractGraphicContext context) {
            mGraphicContext = context;
            return this;
        }

        public Builder setProxy(GraphicContextProxy proxy) {
            mProxy = proxy;
            return this;
        }

        public Builder setTypeface(TextStyle typeface) {
            mTypeface = typeface;
            return this;
        }
    }

    /**
     * Only the Builder uses this constructor, and it fills both fields itself.
     */
    private HJPainter() {

    }

}
