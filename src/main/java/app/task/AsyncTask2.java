/*
 * Abstract task with a background step that produces an output and a foreground step that consumes
 * it.
 */
package app.task;

public abstract class AsyncTask2<Input, Output> {

    //进行耗时操作的
    public abstract Output onDoInBackground(Input input);

    //耗时操作完成之后，回到前台
    public abstract void onPostExecuteForeground(Output output);

    /**
     * Public and mutable. The runners read it on the worker thread when the task starts, not when
     * it is submitted.
     */
    public Input mInput;

    public AsyncTask2(Input input) {
        mInput = input;
    }

    //运行在worker线程中
    public Output workInBackground(Input input) {
        return onDoInBackground(input);
    }

    //回到主线程中
    public void workInForeground(Output output) {
        onPostExecuteForeground(output);
    }
}
