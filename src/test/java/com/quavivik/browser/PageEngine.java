package com.quavivik.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the web engine's part for the system WebView that the X5 SDK falls back to under
 * Robolectric (whose WebView loads nothing): fetches the page the WebView was last told to load,
 * with the headers it was given, and reports it to the WebView's clients as an engine does
 * (started, title, progress, finished), or, when the host can't be reached, the error.
 */
public final class PageEngine {

    private PageEngine() {
    }

    public static WebView systemView(com.tencent.smtt.sdk.WebView webView) {
        return (WebView) webView.getView();
    }

    public static ShadowWebView shadow(com.tencent.smtt.sdk.WebView webView) {
        return Shadow.extract(systemView(webView));
    }

    /** Loads the last URL the WebView was given; returns the HTTP status, -1 when unreachable. */
    public static int load(com.tencent.smtt.sdk.WebView webView) {
        return load(systemView(webView));
    }

    public static int load(WebView view) {
        ShadowWebView shadow = Shadow.extract(view);
        String url = shadow.getLastLoadedUrl();
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        client.onPageStarted(view, url, null);
        int status;
        String body = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            status = connection.getResponseCode();
            if (status < 400) {
                body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException unreachable) {
            status = -1;
        }
        if (status == -1) {
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        } else {
            shadow.pushEntryToHistory(url);
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(body);
            if (title.find()) {
                chrome.onReceivedTitle(view, title.group(1));
            }
        }
        chrome.onProgressChanged(view, 100);
        client.onPageFinished(view, url);
        ShadowLooper.idleMainLooper();
        return status;
    }
}
