/*
 * Static helpers for Android contexts and views: unwrapping a context to its Activity,
 * breadth-first search of a view tree for a type, telling whether the running process is the app's
 * main one, whether the owning activity is gone, and whether night mode is on. isActivityDestroyed
 * builds on getActivity.
 */
package app.image.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;


public class ContextUtils {

    /**
     * 从 Context 中获取所属的 Activity
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Wrappers are peeled through getBaseContext until an Activity turns up; a chain ending
        // elsewhere, such as at an Application's base context, gives null.
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 遍历某个视图的子视图, 找到{@code Class<T>}类型对应的视图
     *
     * @param view  对应的根视图
     * @param clazz 期望的视图的class
     * @param <T>   期望的视图的泛型
     * @return null：未找到
     */
    public static <T> T findViewOfType(@Nullable ViewGroup view, Class<T> clazz) {
        if (view == null) {
            return null;
        }
        // Used as a FIFO queue with the root tested first, so the shallowest match wins, and among
        // equals the lowest child index. For root [TextView, FrameLayout[ImageView]] searched for
        // ImageView, the root, TextView and FrameLayout are checked, then ImageView is returned.
        Deque<View> firstIn = new ArrayDeque<>();
        firstIn.add(view);
        while (!firstIn.isEmpty()) {
            View targetView = firstIn.removeFirst();
            if (clazz.isInstance(targetView)) {
                return clazz.cast(targetView);
            }
            if (targetView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) targetView;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = viewGroup.getChildAt(i);
                    firstIn.add(childView);
                }
            }
        }
        return null;
    }

    /**
     * 判断当前应用是否为主App进程
     */
    public static boolean isMainProcess(Application app) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            // Both pid and name must match; a secondary process named like package:remote has a
            // different name and returns false.
            if (appProcess.pid == pid && appProcess.processName.equals(app.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 Activity 是否销毁状态
     */
    public static boolean isActivityDestroyed(Context context) {
        Activity ownerActivity = ContextUtils.getActivity(context);
        if (ownerActivity != null) {
            // isDestroyed exists only from API 17, so older devices fall back to isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return ownerActivity.isDestroyed() || ownerActivity.isFinishing();
            } else {
                return ownerActivity.isFinishing();
            }
        }
        // A context with no Activity behind it counts as destroyed.
        return true;
    }

    public static boolean isNightMode() {
        Context appContext = ApplicationHolder.INSTANCE.getApplication();
        // Masking keeps only the night bits of uiMode, and this reads the application's
        // configuration rather than any activity's.
        int currentNightMode = appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // 系统开启夜间模式时返回 true
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
