/*
 * Painters hold whiteboard elements keyed by int identify, added singly or in bulk as info strings
 * with optional string metadata maps. They can also remove, clear or refresh elements and switch
 * to a new Ratio. CppProxy implements the same calls by handing its native handle and the
 * unchanged arguments to one native method per call, and frees the handle once through destroy or
 * finalize.
 */
package com.quavivik.cctalk.whiteboard.platform;

import com.quavivik.cctalk.whiteboard.model.Ratio;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Painter over whiteboard elements, each addressed by an int identify. Instances come only from
 * the create factory.
 */
abstract public class WhiteboardPainter {

    /**
     * Factory. The painter draws through the given context, scales by ratio and schedules work on
     * taskRunner. It is a PlainWhiteboardPainter, which paints in Java.
     */
    public static WhiteboardPainter create(GraphicContext context,
                                              Ratio ratio,
                                              PaintTaskRunner taskRunner) {
        return new PlainWhiteboardPainter(context, ratio, taskRunner);
    }


    abstract public void addElement(int identify, String elementInfo);

    /**
     * Bulk form of addElement: each key is an identify and its value is that element's info
     * string.
     */
    abstract public void addElements(HashMap<Integer, String> elements);

    abstract public void clearAllElements();

    abstract public void removeElement(int identify);

    abstract public void refreshElements();

    public abstract void changeRatio(Ratio ratio);

    public abstract void addElementMeta(int identify, HashMap<String, String> meta);

    /**
     * Bulk form of addElementMeta: each key is an identify and its value is that element's
     * metadata map.
     */
    public abstract void addElementsMeta(HashMap<Integer, HashMap<String, String>> metas);


    /**
     * The constructor is private, so no Java code outside this class can create a proxy.
     */
    public static final class CppProxy extends WhiteboardPainter {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)  {
            // A zero handle is refused here, so every native call below receives the non-zero
            // handle this object was built with.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * Every override below works the same way: it passes nativeRef first and then its
         * arguments unchanged to the matching native method, and the Java side keeps no element
         * state.
         */
        @Override
        public void addElement(int identify, String element) {
            native_addElement(this.nativeRef, identify, element);
        }
        private native void native_addElement(long _nativeRef, int identify, String element);

        @Override
        public void addElementMeta(int identify, HashMap<String, String> meta) {
            native_addElementMeta(this.nativeRef, identify, meta);
        }
        private native void native_addElementMeta(long _nativeRef, int identify, HashMap<String, String> meta);

        @Override
        public void addElements(HashMap<Integer, String> elements) {
            native_addElements(this.nativeRef, elements);
        }
        private native void native_addElements(long _nativeRef, HashMap<Integer, String> elements);

        @Override
        public void addElementsMeta(HashMap<Integer, HashMap<String, String>> metas) {
            native_addElementsMeta(this.nativeRef, metas);
        }
        private native void native_addElementsMeta(long _nativeRef, HashMap<Integer, HashMap<String, String>> metas);

        @Override
        public void clearAllElements() {
            native_clearAllElements(this.nativeRef);
        }
        private native void native_clearAllElements(long _nativeRef);

        @Override
        public void removeElement(int identify) {
            native_removeElement(this.nativeRef, identify);
        }
        private native void native_removeElement(long _nativeRef, int identify);

        @Override
        public void refreshElements() {
            native_refreshElements(this.nativeRef);
        }
        private native void native_refreshElements(long _nativeRef);

        @Override
        public void changeRatio(Ratio ratio) {
            native_changeRatio(this.nativeRef, ratio);
        }
        private native void native_changeRatio(long _nativeRef, Ratio ratio);

        public void destroy() {
            // getAndSet hands back the old flag, so only the first caller reaches nativeDestroy,
            // even if destroy and finalize race or destroy is called twice.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            // Releases the native side for a proxy dropped without an explicit destroy; after one,
            // the flag makes this a no-op.
            destroy();
            super.finalize();
        }
    }
}
