package app.sdk.jsbridge.upload;

import app.di.component.ServerUrls;

/**
 * Where the bridge's file uploads go when the page names no address; the app (or a test)
 * points it at its upload server.
 */
public class UploadConfig {

    public static final String DEFAULT_UPLOAD_URL = "https://upload.example/v1/file";

    private static volatile String sDefaultUploadUrl = DEFAULT_UPLOAD_URL;

    public static String getDefaultUploadUrl() {
        // The server setting (ServerUrls) points the default upload at that server, under "upload".
        String server = ServerUrls.serverOverride();
        return server != null ? server + "upload/v1/file" : sDefaultUploadUrl;
    }

    public static void setDefaultUploadUrl(String url) {
        sDefaultUploadUrl = url == null ? DEFAULT_UPLOAD_URL : url;
    }
}
