/*
 * Keeps weak references to every created activity, oldest first, and a count of started
 * activities; the LifecycleCallbacks that registerLifecycle attaches to the application feed both.
 * The start/stop count sets the foreground flag, and listeners added with addCallback hear of each
 * switch between background and foreground. getActivity and isPreviousActivityPath read the list
 * from its newest end. When getActivity is called with onlyAlive set, it also removes finished or
 * destroyed entries it meets, so a read can shrink the list. The tracker is a lazily created
 * singleton reached through instance.
 */
package app.calendar

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.mitalia.classx.framework.ui.ClassXBaseActivity
import java.lang.ref.WeakReference

class ActivityTracker private constructor() {

    interface ForegroundListener {
        fun onChanged(front: Boolean)
    }

    companion object {
        @JvmStatic
        fun init() {}

        val instance: ActivityTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityTracker()
        }

    }

    /**
     * Weak references let the list point at activities without keeping them alive. Cleared entries
     * stay in the list until getActivity or onActivityDestroyed removes them.
     */
    private val activityRefs = ArrayList<WeakReference<Activity>>()
    private var startedCount = 0
    /**
     * Starts as true, so the first onActivityStarted sends no notification. Listeners only hear of
     * a change after a stop has set it false.
     */
    private var foreground = true
    private val callbacks = ArrayList<ForegroundListener>()

    private fun notifyListeners(front: Boolean) {
        for (callback in callbacks) {
            callback.onChanged(front)
        }
    }

    fun addCallback(callback: ForegroundListener) {
        // A second add of the same listener is ignored, so each listener gets each change once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun isActivityOpen(clz: Class<out ClassXBaseActivity>): Boolean {
        if (activityRefs.size <= 0) {
            return false
        }
        for (ref in activityRefs) {
            // Needs an exact class match; an instance of a subclass of clz does not count.
            if (ref.get()?.javaClass == clz) {
                return true
            }
        }
        return false
    }

    fun isPreviousActivityPath(path: String): Boolean {
        if (activityRefs.size <= 0) {
            return false
        }

        if (activityRefs.size <= 1) {
            return false
        }

        // Asks for the second newest entry with onlyAlive set. If that entry is dead it is dropped
        // and older ones are tried, so the page compared may lie further back than second.
        val activity = getActivity(true, activityRefs.size - 2)

        return (activity as? ClassXBaseActivity)?.getPageName() == path
    }

    fun finishAll() {
        for (ref in activityRefs) {
            ref.get()?.finish()
        }
    }

    val isForeground: Boolean
        get() = foreground

    /**
     * index defaults to the newest entry, worked out at each call. An index given by the caller
     * must lie inside the list, or the lookup throws.
     */
    fun getActivity(onlyAlive: Boolean, index: Int = activityRefs.size - 1): Activity? {
        if (activityRefs.size <= 0) {
            return null
        }
        val ref = activityRefs[index]

        val activity = ref.get()

        if (!onlyAlive) return activity

        // Drop dead references and fall back to the entry created just before it
        if (activity == null || activity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)) {
            activityRefs.remove(ref)
            // Each retry removes one entry and moves one position back, so the recursion ends and
            // returns null once no earlier entry is left.
            return if (index - 1 < 0) null else getActivity(onlyAlive, index - 1)
        }
        return activity
    }

    fun registerLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }


    fun removeCallback(callback: ForegroundListener) {
        callbacks.remove(callback)
    }

    fun setForeground(front: Boolean) {
        foreground = front
    }

    inner class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityRefs.add(WeakReference<Activity>(activity))
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++

            // Judging whether the application enters the foreground
            if (!isForeground && startedCount > 0) {
                setForeground(true)
                notifyListeners(isForeground)
            }
        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--

            // Judging whether the application is in the background
            if (startedCount <= 0 && isForeground) {
                setForeground(false)
                notifyListeners(isForeground)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            // Compares the referent by identity, and break stops after the first match.
            for (ref in activityRefs) {
                if (ref.get() == activity) {
                    activityRefs.remove(ref)
                    break
                }
            }
        }
    }
}
