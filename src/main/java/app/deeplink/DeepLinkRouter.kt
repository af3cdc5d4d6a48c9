/*
 * Handles incoming deep links: handleIntent reads the intent's URI, finishes the activity when the
 * URI or its scheme is missing, and otherwise shows the privacy agreement dialog with a
 * DeepLinkCallback attached. On disagree, the callback only finishes the activity. On agree, it
 * initializes the app, rewrites the URI to https, and routes by which of MainActivity and
 * LoginActivity is open and by login state, then finishes. openWebUrl is a separate helper that
 * opens a URL on the web browser route.
 */
package app.deeplink

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.calendar.ActivityTracker
import app.constants.RouteNavigator
import app.core.SdkConfig
import app.di.component.AppInitializer
import app.privacy.AgreementLauncher
import app.privacy.AgreementListener
import app.session.UserManager
import com.mitalia.classx.login.ui.LoginActivity
import com.mitalia.classx.main.MainActivity
import privacy.policy2.PolicyScene

object DeepLinkRouter {

    /**
     * Despite its name, this only shows the agreement dialog for the CALL_LOGIN scene; all routing
     * waits for the callback's result.
     */
    private fun requestLogin(activity: Activity, uri: Uri) {
        AgreementLauncher.show(
            activity,
            PolicyScene.CALL_LOGIN,
            DeepLinkCallback(activity, uri)
        )
    }

    /**
     * Handle incoming deep link intent.
     */
    fun handleIntent(activity: Activity) {
        val uri = activity.intent.data
        // With no URI there is nothing to route, so the trampoline activity closes at once.
        if (uri == null) {
            activity.finish()
            return
        }

        val scheme = uri.scheme
        // A URI without a scheme is relative and is dropped the same way.
        if (scheme == null) {
            activity.finish()
            return
        }

        // The activity stays open here; DeepLinkCallback finishes it once the dialog reports a
        // result.
        requestLogin(activity, uri)
    }

    fun openWebUrl(activity: Activity, url: String?) {
        // A null or blank URL does nothing, so no empty browser page opens.
        if (url.isNullOrBlank()) return

        // The "url" key is the same one DeepLinkCallback uses for the browser route.
        val data = Bundle().apply { putString("url", url) }
        RouteNavigator.navigate(activity, data, "/common/web/browser")
    }

    /**
     * Keeps the activity and URI until the dialog answers; both outcomes end by finishing the
     * activity.
     */
    internal class DeepLinkCallback(
        private val activity: Activity,
        private val uri: Uri
    ) : AgreementListener {

        override fun onDisagree() {
            activity.finish()
        }

        override fun onAgree() {
            // App initialization runs only after the user agrees and before any navigation.
            AppInitializer.initialize(SdkConfig.getInstance().application)

            var urlString = uri.toString()
            // A blank path sends the user to a landing screen; a non-blank path carries the URL in
            // the bundle.
            val uriPath = uri.path

            // Turn the custom scheme into an https link
            if (!urlString.startsWith("https")) {
                urlString = urlString.replaceFirst(Regex("^classx"), "https")
            }

            val bundle = Bundle().apply { putString("url", urlString) }

            when {
                // MainActivity is checked first, so it wins when both activities are tracked as
                // open.
                ActivityTracker.instance.isActivityOpen(MainActivity::class.java) -> {
                    when {
                        uriPath.isNullOrBlank() ->
                            RouteNavigator.navigate(activity, null, "/main/home")

                        // If the tracker reports this URL as the previous path, no navigation
                        // happens, but the activity still finishes.
                        !ActivityTracker.instance.isPreviousActivityPath(urlString) ->
                            RouteNavigator.navigate(
                                activity,
                                bundle,
                                "/common/web/browser"
                            )
                    }
                }

                // This mirrors the MainActivity branch, except that a blank path goes to the login
                // screen.
                ActivityTracker.instance.isActivityOpen(LoginActivity::class.java) -> {
                    when {
                        uriPath.isNullOrBlank() ->
                            RouteNavigator.navigate(activity, null, "/main/login")

                        !ActivityTracker.instance.isPreviousActivityPath(urlString) ->
                            RouteNavigator.navigate(
                                activity,
                                bundle,
                                "/common/web/browser"
                            )
                    }
                }

                else -> {
                    // With neither activity open, login state picks home or login, and a non-blank
                    // path passes the URL bundle to that screen instead of the browser.
                    if (uriPath.isNullOrBlank()) {
                        if (UserManager.isLogin()) {
                            RouteNavigator.navigate(activity, null, "/main/home")
                        } else {
                            RouteNavigator.navigate(activity, null, "/main/login")
                        }
                    } else {
                        if (UserManager.isLogin()) {
                            RouteNavigator.navigate(
                                activity,
                                bundle,
                                "/main/home"
                            )
                        } else {
                            RouteNavigator.navigate(
                                activity,
                                bundle,
                                "/main/login"
                            )
                        }
                    }
                }
            }

            // This runs on every branch, including when nothing was navigated.
            activity.finish()
        }
    }
}
