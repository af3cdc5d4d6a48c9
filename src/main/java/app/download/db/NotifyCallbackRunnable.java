/*
 * Posted to the main thread after cleanup, this reports to the caller's predicate: position 0 with
 * the removed rows, or position 1 with null when no row matched. A null predicate is skipped.
 */
package app.download.db;

import app.util.ArrayUtils;

class NotifyCallbackRunnable implements  Runnable{

    final ProcessLoadedRunnable processor;

    public NotifyCallbackRunnable(ProcessLoadedRunnable processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (!ArrayUtils.isEmpty(processor.callback.infos)) {
            if (processor.callback.task.callback != null) {
                processor.callback.task.callback.accept(0, processor.callback.infos);
            }
        } else {
            if (processor.callback.task.callback != null) {
                processor.callback.task.callback.accept(1, null);
            }
        }
    }
}
