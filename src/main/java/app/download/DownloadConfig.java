/*
 * Holds process-wide download settings in static fields, shared by every caller. The connect and
 * read timeouts start at 60 * 1000 and their setters only accept positive values. The user agent
 * only changes to a non-empty string, while the proxy host, proxy port and default directory take
 * any value, null included.
 */
package app.download;

import android.text.TextUtils;

public class DownloadConfig {

    private static int connectTimeout = 60 * 1000;
    private static int readTimeout = 60 * 1000;
    /**
     * Null until setUserAgent receives a non-empty value; after that the setter cannot clear it.
     */
    private static String userAgent;
    private static String proxyHost;
    private static int proxyPort;
    private static String defaultDirectory;

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getProxyHost() {
        return proxyHost;
    }

    public static int getProxyPort() {
        return proxyPort;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static String getDefaultDirectory() {
        return defaultDirectory;
    }

    public static void setConnectTimeout(int timeout) {
        if(timeout > 0) {
            connectTimeout = timeout;
        }
    }

    public static void setUserAgent(String ua) {
        if(!TextUtils.isEmpty(ua)) {
            userAgent = ua;
        }
    }

    public static void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public static void setReadTimeout(int timeout) {
        if(timeout > 0) {
            readTimeout = timeout;
        }
    }

    public static void setDefaultDirectory(String path) {
        defaultDirectory = path;
    }
}
