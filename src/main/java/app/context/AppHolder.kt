/*
 * Keeps one process-wide nullable Application in a companion object; setApplication forwards to
 * storeApplication, which also accepts null to clear it.
 */
package app.context

import android.app.Application

class AppHolder {
    companion object {



        private var application: Application? = null


        fun setApplication(application: Application) {
            storeApplication(application)
        }


        fun storeApplication(application: Application?) {
            AppHolder.application = application
        }


        fun getApplication(): Application? {
            return application

        }
    }
}
