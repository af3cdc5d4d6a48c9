/*
 * Hosts a widget page in a web view and bridges native events into it. loadWidget tells the
 * listener that loading started, then asks the API service for the widget's manifest using the
 * device id, group id, user name and widget key. On a usable reply it stores the manifest, loads
 * its entry page and reports success; otherwise it reports failure. invokeJs sends events into the
 * page as javascript: URLs on the UI thread, and release tears the view down.
 */
package com.jalnovan.widget.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import app.widget2.JsBridge
import app.widget2.WidgetEntry
import app.api2.ApiService
import app.api2.RetrofitClient
import app.widget.sdk.control.WidgetControl
import app.model.ApiResponse
import app.model.GetWidgetRequestBean
import app.model.GetWidgetResponseBean
import app.model.WidgetManifest
import com.quavivik.widget.browser.HJWebView
import com.quavivik.common.util.DeviceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WidgetView : HJWebView, WidgetControl {

    /**
     * Argument object sent to the page when a caller passes null or empty args.
     */
    val JS_EMPTY_ARGS = "{}"

    /**
     * The first %s is quoted as a JS string and the second is inserted raw, so args must be a
     * valid JS expression: invokeJs("widget.onMinimize", "{}") loads
     * javascript:HJApp.invokeFromNative("widget.onMinimize",{}).
     */
    val JS_MESSAGE = "javascript:HJApp.invokeFromNative(\"%s\",%s)"

    /**
     * Null until a loadWidget reply carries a manifest instance, then holds the latest one.
     */
    private var widgetManifest: WidgetManifest? = null
    
    /**
     * loadWidget calls onWidgetLoadStart before it sends its request, then onWidgetLoadFailed on a
     * network error or an unusable body, or onWidgetLoaded once the entry page has started
     * loading.
     */
    interface OnWidgetOpenListener {
        fun onWidgetLoadStart()
        fun onWidgetLoadFailed()
        fun onWidgetLoaded(manifest: WidgetManifest)
    }
    
    private var onWidgetOpenListener : OnWidgetOpenListener? = null


    override fun onShow() {
        
    }

    override fun onMessage(json: String?) {
    }

    override fun onHide() {
    }

    override fun onRefresh() {
        
    }

    override fun onLoad() {
    }

    /**
     * Loading a blank page first stops the current page before the view is paused, emptied and
     * destroyed, and the view must not be used after this.
     */
    override fun release() {
        loadUrl("about:blank")
        onPause()

        removeAllViews()
        destroy()
    }

    override fun onClose() {
    }

    /**
     * A null context fails the !! assertion with a NullPointerException.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?): super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context!!, attrs, defStyleAttr)

    override fun invokeJs(method: String?, args: String?) {
        val callJsArgs: String? = if (TextUtils.isEmpty(args)) JS_EMPTY_ARGS else args
        (context as Activity).runOnUiThread {
            val postUrl = String.format(JS_MESSAGE, method, callJsArgs);
            loadUrl(postUrl)
        }
    }

    /**
     * Tells the page its container was minimized, as the widget module's native event
     * "widget.onMinimize".
     */
    fun minimizeWidget() {
        invokeJs("widget.onMinimize", JS_EMPTY_ARGS)
    }

    fun maximizeWidget() {
        invokeJs("widget.onMaximize", JS_EMPTY_ARGS)
    }

    fun setOnWidgetOpenListener(listener: OnWidgetOpenListener) {
        onWidgetOpenListener = listener
    }

    fun addJsBridge(js: JsBridge, name: String) {
        addJavascriptInterface(js, name)
    }

    /**
     * The request runs asynchronously, so this returns before either outcome reaches the listener.
     */
    fun loadWidget(widgetKey: String) {
        onWidgetOpenListener?.onWidgetLoadStart()
        val request = GetWidgetRequestBean(
            DeviceUtils.getDeviceID(context),
            WidgetEntry.groupId,
            WidgetEntry.userName,
            widgetKey)
        val service = RetrofitClient.createService(ApiService::class.java)
        service.fetchEntryPage(request).enqueue(object : Callback<ApiResponse<GetWidgetResponseBean>> {
            override fun onFailure(
                call: Call<ApiResponse<GetWidgetResponseBean>>,
                e: Throwable
            ) {
                onWidgetOpenListener?.onWidgetLoadFailed()
            }
        
            override fun onResponse(
                call: Call<ApiResponse<GetWidgetResponseBean>>,
                response: Response<ApiResponse<GetWidgetResponseBean>>
            ) {
                val body = response.body()
                // Needs a non-null HTTP body, a true isValid flag and a non-null inner body, and
                // anything else counts as failure.
                if (body != null && body.isValid && body.body != null) {
                    widgetManifest = body.body!!.instance
                    // When the inner body's instance is null, neither onWidgetLoaded nor
                    // onWidgetLoadFailed is called.
                    widgetManifest?.let {
                        loadUrl(it.entry_page)
                        onWidgetOpenListener?.onWidgetLoaded(it)
                    }
                    
                }else {
                    onWidgetOpenListener?.onWidgetLoadFailed()
                }
            }
        
        })
        
    }
}
