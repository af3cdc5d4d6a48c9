/*
 * Startup hook receiving the Application plus an optional build timestamp and build type.
 */
package app.startup

import android.app.Application

object AppStartup {

    fun init(application: Application, buildTimestamp: Long = 0L, buildType: String = "") {
    }
}
