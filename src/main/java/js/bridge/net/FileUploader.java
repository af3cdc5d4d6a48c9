/*
 * Uploads one file per call. It picks the target URL, builds a JsonPostRequest with the file
 * attached under the part name file, and adds the app key, access token and no-cache headers. It
 * then hands the request to HJRequestRegistry, which maps the reply to UploadResult and reports to
 * the callback.
 */
package js.bridge.net;

import android.text.TextUtils;

import app.http.legacy.HttpCallback;
import app.sdk.jsbridge.auth.AuthManager;
import app.jsbridge.params.UploadResult;
import app.sdk.jsbridge.upload.UploadConfig;
import net.jalvovia.request.ApiRequest;
import net.jalvovia.request.HttpConnectOptions;
import net.jalvovia.request.JsonPostRequest;
import net.jalvovia.request.result.HJRequestRegistry;

import java.io.File;

/**
 * 一个文件上传
 * 单文件（单个文件上传，相当于一次请求）
 */
public class FileUploader {

    public static final String APP_KEY_HEADER = "quavivik-app-key";
    public static final String ACCESS_TOKEN_HEADER = "quavivik-access-token";
    public static final String CACHE_CONTROL_HEADER = "cache-control";
    public static final String NO_CACHE_VALUE = "no-cache";
    public static final String FILE_PART_NAME = "file";

    private static void addAuthHeaders(ApiRequest request) {
        // The provider is looked up again for each header, so both values come from whatever
        // AuthManager returns at call time.
        request.addHeader(APP_KEY_HEADER, AuthManager.getProvider().getUploadAppKey());
        request.addHeader(ACCESS_TOKEN_HEADER, AuthManager.getProvider().getUserToken());
        request.addHeader(CACHE_CONTROL_HEADER, NO_CACHE_VALUE);
    }

    /**
     * 一个文件上传，上传地址为空时使用默认地址
     */
    public static void upload(String filePath, String imageUrl, HttpCallback<UploadResult> httpCallback) {
        String uploadHost = imageUrl;
        // Null and empty imageUrl both fall back to the default URL. For example, upload(p, "",
        // cb) posts to UploadConfig.getDefaultUploadUrl().
        if (TextUtils.isEmpty(uploadHost)) {
            uploadHost = UploadConfig.getDefaultUploadUrl();
        }

        // The whole URL is passed as the host with an empty path. The file is not checked for
        // existence here.
        ApiRequest request = new JsonPostRequest(uploadHost, "").addFile(FILE_PART_NAME, new File(filePath));
        addAuthHeaders(request);
        HJRequestRegistry.INSTANCE.execute(request, UploadResult.class, httpCallback, "", HttpConnectOptions.createDefault());
    }

}
