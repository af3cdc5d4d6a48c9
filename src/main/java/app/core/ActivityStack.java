/*
 * A singleton stack of weak references to activities. Callers push activities and later remove
 * them by identity, and the newest one can be read without the stack keeping it alive.
 */
package app.core;

import android.app.Activity;

import app.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStack {

    private static final String TAG = "b";
    private static ActivityStack instance = new ActivityStack();

    private Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public Activity getTopActivity() {
        Logger.log(TAG, "mActivityStartList = ");
        // Returns null both for an empty stack and when the top activity has already been
        // collected. Cleared references stay on the stack.
        return activityStack.isEmpty() ? null : activityStack.peek().get();
    }

    public void pushActivity(Activity activity) {
        Logger.log(TAG, "onStartActivity = ");
        activityStack.push(new WeakReference<Activity>(activity));
    }

    public void popActivity(Activity activity) {
        Logger.log(TAG, "onDestoryActivity = ");
        // Searching from the top removes the newest matching entry, and only one per call. An
        // absent activity leaves the stack unchanged.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).get() == activity) {
                activityStack.remove(i);
                break;
            }
        }
    }

}
