package com.quavivik.cctalk.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.geometry.Color2;
import app.geometry.Point2;
import app.geometry.Rect2;
import app.geometry.Size;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class GraphicContextImplTest {

    static class Proxy implements GraphicContextProxy {
        GraphicContextHandler handler;
        int invalidations;

        @Override public void attachGraphicContextHandler(GraphicContextHandler h) { handler = h; }
        @Override public void graphicContextInvalidate() { invalidations++; }
        @Override public boolean isHorizontal() { return false; }
    }

    private static Bitmap render(GraphicContextHandler handler) {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        handler.draw(new Canvas(out));
        return out;
    }

    @Test
    public void drawsFilledRectIntoTheProxyView() {
        GraphicContextImpl context = new GraphicContextImpl();
        Proxy proxy = new Proxy();
        context.setProxy(proxy);
        assertSame(context, proxy.handler);

        proxy.handler.setSize(100, 100);
        context.setFillColor(new Color2((byte) 255, (byte) 0, (byte) 0));
        context.drawRect(new Rect2(new Point2(10, 20), new Size(50, 30)));
        int before = proxy.invalidations;
        context.commitDraw();

        assertEquals(before + 1, proxy.invalidations);
        Bitmap out = render(proxy.handler);
        assertEquals(Color.RED, out.getPixel(30, 30));
        assertEquals(Color.RED, out.getPixel(58, 48));
        assertEquals(0, out.getPixel(65, 30));
        assertEquals(0, out.getPixel(30, 55));
    }

    @Test
    public void clipRectKeepsShapesInsideWidthAndHeight() {
        GraphicContextImpl context = new GraphicContextImpl();
        context.setSize(100, 100);
        context.setClipRect(new Rect2(new Point2(0, 0), new Size(40, 10)));
        context.setFillColor(new Color2((byte) 0, (byte) 0, (byte) 255));
        context.drawRect(new Rect2(new Point2(0, 0), new Size(100, 100)));

        Bitmap out = render(context);
        assertEquals(Color.BLUE, out.getPixel(35, 5));
        assertEquals(0, out.getPixel(45, 5));
        assertEquals(0, out.getPixel(5, 15));

        context.clear();
        assertEquals(0, render(context).getPixel(35, 5));
    }

    @Test
    public void drawingBeforeSetSizeIsDropped() {
        GraphicContextImpl context = new GraphicContextImpl();
        context.setFillColor(new Color2((byte) 255, (byte) 0, (byte) 0));
        context.drawRect(new Rect2(new Point2(0, 0), new Size(10, 10)));
        Bitmap out = render(context);
        assertTrue(out.getPixel(5, 5) == 0);
    }
}
