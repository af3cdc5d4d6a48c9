/*
 * Finds the current Application by reflection on ActivityThread and caches it; a failed lookup is
 * logged, leaves null, and is tried again next call.
 */
package app.image.util

import android.app.Application

object ApplicationHolder {

    private  var application: Application? = null
    fun getApplication(): Application? {
        if (application == null) {
            try {
                application =
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null) as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return application
    }
}
