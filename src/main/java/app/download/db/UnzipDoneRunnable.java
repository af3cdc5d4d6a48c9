/*
 * Posted to the main thread after a successful unzip to run the decode step.
 */
package app.download.db;

class UnzipDoneRunnable implements Runnable{

    final private UnzipTask task;

    public UnzipDoneRunnable(UnzipTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.processDecodeEvent(task.info);
    }
}
