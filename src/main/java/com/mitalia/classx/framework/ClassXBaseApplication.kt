/*
 * Holds process-wide startup state in its companion, which ClassXBaseActivity reads and clears on
 * the first activity creation.
 */
package com.mitalia.classx.framework

import android.app.Application
import app.init.ModuleInitializer

open class ClassXBaseApplication : Application() {
    companion object {
        /**
         * Must be assigned before the first ClassXBaseActivity.onCreate runs while initPending is
         * true; reading it unassigned throws UninitializedPropertyAccessException.
         */
        lateinit var appInitializer: ModuleInitializer
        /**
         * Starts true so the first activity runs the initializer, then that activity sets it to
         * false so later activities skip it.
         */
        var initPending: Boolean = true
    }

    override fun onCreate() {
        super.onCreate()
    }
}
