/*
 * Loads one courseware file when run, through CoursewareDirs.loadFile, with success and error
 * callbacks that do nothing.
 */
package app.task3;

import app.player.trigger.CoursewareDirs;

public class FileLoadTask extends BaseTask {

    public String path;
    public Object result;

    public FileLoadTask(String file) {
        this(file, DEFAULT_PRIORITY);
    }

    public FileLoadTask(String file, int priority) {
        this.path = file;
        setPriority(priority);
    }

    @Override
    public Object computeResult() throws Exception {
        // Kept in the field as well as returned, so it stays readable on the task.
        result = CoursewareDirs.loadFile(path);
        return result;
    }

    @Override
    public void onError(int code, String desc) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
