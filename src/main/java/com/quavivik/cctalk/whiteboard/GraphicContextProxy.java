package com.quavivik.cctalk.whiteboard;

/**
 * The view a whiteboard graphic context draws for (WhiteBoardView): it receives the context as
 * its handler, is asked to redraw when a draw is committed, and tells the pen orientation.
 */
public interface GraphicContextProxy {
    void attachGraphicContextHandler(GraphicContextHandler handler);

    void graphicContextInvalidate();

    boolean isHorizontal();
}
