package app.image.util

import android.content.Context
import android.content.res.Configuration

/**
 * Tells phones from tablets by the screen size class.
 */
object DeviceTypeChecker {
    object TabletCheck {
        /**
         * Large and extra-large screens count as tablets.
         */
        fun isTablet(context: Context): Boolean {
            return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE
        }
    }
}
