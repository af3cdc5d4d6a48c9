/*
 * Hosts a routed web page in an X5 web view. ARouter injects the target url, and onCreate rejects
 * a blank one. It then makes the title bar visible for navbar=1 urls and starts the layout with a
 * JS event bridge and this activity as its settings callback. Most page callbacks defer to default
 * handling, while onPageFinished copies the page title into the header. File uploads go through a
 * chrome client that opens a single-image gallery and hands the chosen file back as a file Uri. A
 * share callback that ignores requests is registered on create and removed on destroy.
 */
package com.mitalia.classx.common

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.image.GlideImageEngine
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quavivik.browser.ShareInstance
import com.quavivik.browser.model.ShareInfo
import com.quavivik.browser.view.X5HJWebView
import com.quavivik.browser.view.X5HJWebViewLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.mitalia.classx.R
import com.mitalia.classx.framework.ui.ClassXBaseActivity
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
import app.lib.common.util.ToastUtils2
import java.io.File

/**
 * Route path used to open this screen; the url travels as the "url" intent extra read by the
 * generated injector.
 */
@Route(path = "/common/web/browser")
class ClassXWebBrowserActivity : ClassXBaseActivity(), X5HJWebView.JSWebSettingsCallback {

    /**
     * Filled in by ARouter.inject from the intent, or set to "" when the extra is missing.
     */
    @Autowired
    @JvmField
    var url: String = ""

    private fun updateTitleVisibility(url: String) {
        if (url.contains("navbar=1")) {
            findViewById<FrameLayout>(R.id.fl_title).visibility = View.VISIBLE
        }
    }

    override fun getPageName(): String {
        return url
    }

    /**
     * Hands back navigation to the web view layout instead of calling super, so the default back
     * handling of the activity is not run here.
     */
    override fun onBackPressed() {
        findViewById<X5HJWebViewLayout>(R.id.hj_web_view_layout).back(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the blank check below, since url is only filled in by the injector.
        ARouter.getInstance().inject(this)
        // Set before the url check so every later findViewById call has views to find.
        setContentView(R.layout.classx_app_activity_common_web_browser)
        // A missing or whitespace-only url shows a toast and closes the screen without loading
        // anything.
        if (url.isBlank()) {
            ToastUtils2.show(this, R.string.classx_app_url_empty)
            finish()
            return
        }
        updateTitleVisibility(url)
        // Registered before start so the first page's callbacks already reach this activity.
        findViewById<X5HJWebViewLayout>(R.id.hj_web_view_layout)?.webView?.setJSWebSettingsCallback(this)
        findViewById<X5HJWebViewLayout>(R.id.hj_web_view_layout).start(url, ClassXX5WebBrowserJSEvent())
        // Paired with removeShareCallback in onDestroy.
        ShareInstance.getInstance().setShareCallback(this, NoOpShareCallback)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Returning true below tells the web view that the chooser is handled and filePathCallback
        // will be answered; FileChooserCallback answers it on both result and cancel.
        findViewById<X5HJWebViewLayout>(R.id.hj_web_view_layout).webView.setWebChromeClient(object : WebChromeClient() {
            override fun onShowFileChooser(
                view: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Opens a single-image gallery loaded through Glide and routes the pick to
                // FileChooserCallback.
                PictureSelector.create(this@ClassXWebBrowserActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .isAndroidQTransform(true)
                    .imageEngine(GlideImageEngine.getInstance())
                    .forResult(FileChooserCallback(filePathCallback))
                return true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the share-callback registration made in onCreate.
        ShareInstance.getInstance().removeShareCallback(this)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    /**
     * Copies the loaded page's title into the header, using an empty string when the view or its
     * title is null.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        val title = view?.title ?: ""
        findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return false
    }

    override fun onProgressChanged(webView: WebView?, progress: Int) {
    }

    /**
     * Returning false lets the web view load every url itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    /**
     * Object singleton passed to ShareInstance; share requests from the page are ignored.
     */
    object NoOpShareCallback : ShareInstance.ShareCallback {
        override fun onShare(activity: Activity?, info: ShareInfo?, platform: String?) {
            // do nothing
        }
    }

    /**
     * Bridges the picker result to the web view's file callback; when that callback is null,
     * nothing is reported.
     */
    private class FileChooserCallback(private val callback: ValueCallback<Array<Uri>>?)
        : OnResultCallbackListener<LocalMedia?> {

        override fun onResult(result: MutableList<LocalMedia?>) {
            if (result.isNotEmpty() && !result[0]?.realPath.isNullOrBlank()) {
                // Prefer the Android Q sandbox copy when one was made
                val outUri = if (result[0]?.androidQToPath != null) {
                    Uri.fromFile(File(result[0]!!.androidQToPath))
                } else {
                    Uri.fromFile(File(result[0]!!.realPath))
                }
                val outUris = arrayOf(outUri)
                callback?.onReceiveValue(outUris)
            } else {
                // Null tells the page that no file was chosen.
                callback?.onReceiveValue(null)
            }
        }

        /**
         * Cancel also answers with null, so every path through this listener completes the
         * callback.
         */
        override fun onCancel() {
            callback?.onReceiveValue(null)
        }
    }

    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
    }

    override fun onHideCustomView() {
    }

    /**
     * Returning null from both overloads leaves every request to normal loading.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return null
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        url: String?
    ): WebResourceResponse? {
        return null
    }

    override fun openFileChooser(callback: ValueCallback<*>?, acceptType: String?, capture: String?) {
    }

    override fun openFileChooser(callback: ValueCallback<*>?, acceptType: String?) {
    }

    override fun openFileChooser(callback: ValueCallback<*>?) {
    }

    /**
     * Returning false from the JS dialog hooks lets the web view handle alert, confirm, prompt and
     * before-unload itself.
     */
    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return false
    }

    override fun onJsTimeout(): Boolean {
        return false
    }

    override fun onJsBeforeUnload(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return false
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return false
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return false
    }

    /**
     * Reports this chooser hook as unhandled.
     */
    override fun openFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        return false
    }
}
