package com.quavivik.cctalk.whiteboard;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide ids for whiteboard elements and paint tasks.
 */
public final class IDUtil {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private IDUtil() {
    }

    public static int newId() {
        return NEXT_ID.getAndIncrement();
    }
}
