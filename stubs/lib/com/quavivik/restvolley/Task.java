// Stand-in for com.quavivik.restvolley.Task (company library, not served): one piece of work with
// its input, run in the background by TaskScheduler, its result handed back on the main thread.
package com.quavivik.restvolley;

public abstract class Task<I, O> {
    private final I input;

    public Task(I input) {
        this.input = input;
    }

    public I getInput() {
        return input;
    }

    public abstract O onDoInBackground(I input);

    public abstract void onPostExecuteForeground(O result);
}
