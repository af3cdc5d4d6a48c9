/*
 * Callbacks for a widget page's load start, load finish and load error, each given the WebView
 * involved.
 */
package widget.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Widget WebView回调
 */
public interface WebViewCallback {
    void onPageFinished(WebView view, String url);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
