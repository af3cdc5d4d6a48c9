package app.player.trigger;

import com.quavivik.restvolley.upload.RestVolleyUpload;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.core.SdkConfig;

import java.io.File;
import java.util.Map;

/**
 * Multipart upload of a file with form fields and headers, answered as text.
 */
public final class UploadHelper {
    /** Form field of the uploaded file. */
    public static final String FIELD_FILE = "file";

    private UploadHelper() {
    }

    public static void uploadFile(String url, String filePath, Map<String, String> params,
                                  Map<String, String> headers, RestVolleyCallback<String> callback) {
        RestVolleyUpload upload = new RestVolleyUpload(SdkConfig.getInstance().getContext());
        upload.url(url).addHeaders(headers);
        for (Map.Entry<String, String> param : params.entrySet()) {
            upload.addParams(param.getKey(), param.getValue());
        }
        upload.addParams(FIELD_FILE, new File(filePath))
                .paramsToMultipartEntity()
                .execute(String.class, callback);
    }
}
