/*
 * A paint task is a single run action. CppProxy wraps a handle to a native task and refuses a zero
 * handle at construction. It forwards run to native code and frees the handle through destroy,
 * called directly or from finalize.
 */
package com.quavivik.cctalk.whiteboard.platform;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PaintTask {

    /**
     * Runs the task.
     */
    public abstract void run();


    public static final class CppProxy extends PaintTask {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        @Override
        public void run() {
            native_onTaskRun(this.nativeRef);
        }

        private native void native_onTaskRun(long _nativeRef);

        public void destroy() {
            // getAndSet returns the previous flag, so only the first of concurrent or repeated
            // destroy calls sees false and reaches nativeDestroy; a finalize after an explicit
            // destroy does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            destroy();
            super.finalize();
        }
    }
}
