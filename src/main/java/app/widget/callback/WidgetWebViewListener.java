package app.widget.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page start, finish and error callbacks. The error method keeps the older
 * WebViewClient.onReceivedError argument list.
 */
public interface WidgetWebViewListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);

    /**
     * Report a page load error.
     * @param view The WebView that is initiating the callback.
     * @param errorCode The error code.
     * @param description A String describing the error.
     * @param failingUrl The url that failed to load.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
