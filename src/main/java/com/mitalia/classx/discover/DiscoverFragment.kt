/*
 * Shows a web page in a tab through the X5HJWebViewLayout in its layout. newInstance stores the
 * URL in the arguments. onViewCreated then registers this fragment as the web view's settings
 * callback and starts that URL with a ClassXX5WebBrowserJSEvent. The host calls handleBackPress to
 * unwind page history first, links outside http and https go to other apps, and the remaining
 * callbacks return false or null or do nothing.
 */
package com.mitalia.classx.discover

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.quavivik.browser.view.X5HJWebView
import com.quavivik.browser.view.X5HJWebViewLayout
import com.mitalia.classx.ClassXBaseTabFragment
import com.mitalia.classx.R
import com.mitalia.classx.js.ClassXX5WebBrowserJSEvent
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class DiscoverFragment : ClassXBaseTabFragment(),
    X5HJWebView.JSWebSettingsCallback {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webViewLayout =
            requireView().findViewById<X5HJWebViewLayout>(R.id.hj_web_view_layout)
        // Runs before start is called, so the callback is already set when loading begins; the ?.
        // chain skips it if the layout or its webView is null.
        webViewLayout?.webView?.let {
            it.setJSWebSettingsCallback(this)
        }
        // Without arguments no page is started; getString yields null when the "url" key is
        // absent, and that null goes to start unchanged.
        arguments?.let {
            val url = it.getString("url")
            requireView().findViewById<X5HJWebViewLayout>(R.id.hj_web_view_layout)
                .start(url, ClassXX5WebBrowserJSEvent())
        }
    }

    /**
     * Returns true after stepping back in page history, or false when there is none, so the caller
     * handles the press itself. requireView throws if the view does not exist yet.
     */
    fun handleBackPress(): Boolean {
        val webViewLayout =
            requireView().findViewById<X5HJWebViewLayout>(R.id.hj_web_view_layout)
        val canGoBack = webViewLayout.webView.canGoBack()
        return if (canGoBack) {
            requireView().findViewById<X5HJWebViewLayout>(R.id.hj_web_view_layout).back(null)
            return true
        } else {
            false
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                // When no app handles the scheme, the exception is swallowed and true is still
                // returned, so the web view does not load the URL either.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
            }
            true
        } else {
            false
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(url: String) =
            DiscoverFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                }
            }
    }

    /**
     * The layout must hold an X5HJWebViewLayout with id hj_web_view_layout, since handleBackPress
     * uses it without a null check.
     */
    override fun getLayoutId(): Int {
        return R.layout.classx_app_fragment_discover
    }

    /**
     * None of the openFileChooser overloads invoke the callback they receive.
     */
    override fun openFileChooser(callback: ValueCallback<*>?) {

    }

    override fun openFileChooser(
        callback: ValueCallback<*>?,
        acceptType: String?
    ) {

    }

    override fun openFileChooser(
        callback: ValueCallback<*>?,
        acceptType: String?,
        capture: String?
    ) {

    }

    override fun openFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri?>?>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        return false
    }

    /**
     * By the WebChromeClient convention, false from these console and dialog hooks means they are
     * not handled here.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return false
    }

    override fun onJsAlert(
        webView: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return false
    }

    override fun onJsBeforeUnload(
        webView: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return false
    }

    override fun onJsConfirm(
        webView: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return false
    }

    override fun onJsPrompt(
        webView: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return false
    }

    override fun onJsTimeout(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHideCustomView() {

    }

    override fun onProgressChanged(webView: WebView?, progress: Int) {

    }

    override fun onShowCustomView(
        view: View?,
        callback: IX5WebChromeClient.CustomViewCallback?
    ) {

    }

    override fun onPageFinished(webView: WebView?, url: String?) {

    }

    override fun onPageStarted(
        webView: WebView?,
        url: String?,
        bitmap: Bitmap?
    ) {

    }

    override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

    }

    override fun onReceivedError(
        webView: WebView?,
        webResourceRequest: WebResourceRequest?,
        webResourceError: WebResourceError?
    ) {

    }

    /**
     * Null supplies no substitute response, so the request loads normally.
     */
    override fun shouldInterceptRequest(
        webView: WebView?,
        webResourceRequest: WebResourceRequest?
    ): WebResourceResponse? {
        return null
    }

    override fun shouldInterceptRequest(
        webView: WebView?,
        url: String?
    ): WebResourceResponse? {
        return null
    }

    override fun onReceivedTitle(webView: WebView, title: String?) {

    }

}
