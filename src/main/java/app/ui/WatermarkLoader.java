/*
 * Fetches the watermark image URL for a lesson and reports it through WatermarkCallback, caching
 * it in the default preferences under a per-lesson key. A cached non-empty value is delivered
 * synchronously with no request. Otherwise an asynchronous GET goes to the environment's endpoint
 * with lessonId appended, and imageUrl is taken from the first entry of the data array. Failures
 * reach onFail with the request's status code or a local code of -97, -98 or -99.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.env.Environment2;
import org.json.JSONArray;
import org.json.JSONObject;

public class WatermarkLoader {
	public static final String WATERMARK_CACHE_PREFIX = "com.quavivik.ocs.copyright.watermark_";
	
	public static void loadWatermark(Context context, final String lessonId, final WatermarkCallback callback) {
		// The key is WATERMARK_CACHE_PREFIX followed by lessonId; a null or empty value counts as
		// not cached.
		String cacheImageUrl = PreferenceUtils.getString(WATERMARK_CACHE_PREFIX + lessonId, null);
		if (!TextUtils.isEmpty(cacheImageUrl)) {
			if (callback != null) {
				callback.onSuccess(cacheImageUrl);
			}
			return;
		}
		new GetRequest(context)
            .url(getWatermarkUrl() + lessonId)
            .setRetryPolicy(new DefaultRetryPolicy())
            .setShouldCache(true)
            .setContentType("application/json")
            .setCharset("UTF-8")
            .execute(new RestVolleyCallback<String>() {
                @Override
                public void onSuccess(int statusCode, String response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                	try {
			            JSONObject dataJson = new JSONObject(response);
			            // The code is -98 when the body has no data field and -97 when data is an
			            // empty array. It is -99 when parsing throws, including when data is not
			            // an array or the first entry lacks imageUrl.
			            if (dataJson.has("data")) {
			            	JSONArray jsonArray = dataJson.getJSONArray("data");
			            	if (jsonArray != null && jsonArray.length() > 0) {
			            		JSONObject imageObject = jsonArray.getJSONObject(0);
				                String imageUrl = imageObject.getString("imageUrl");
				                // The URL is cached only when a callback is present, so a call
				                // with a null callback leaves the cache empty.
				                if (callback != null) {
				                	PreferenceUtils.putString(WATERMARK_CACHE_PREFIX + lessonId, imageUrl);
									callback.onSuccess(imageUrl);
								}
			            	} else {
			            		notifyFailure(callback, -97, "image null");
			            	}
			            } else {
			            	notifyFailure(callback, -98, "data error");
			            }
			        } catch (Exception e) {
			            e.printStackTrace();
			        	notifyFailure(callback, -99, "parse error");
			        }
                }

                @Override
                public void onFail(int statusCode, String result, Map<String, String> headers, boolean notModified, long networkTimeMs, String warning) {
                	// The message is the failure body followed by the warning text; either part
                	// prints as null when absent.
                	notifyFailure(callback, statusCode, result+warning);
                }
            });
	}
	
	/**
	 * A public entry to the same null-checked failure path used inside this class.
	 */
	public static void notifyFailure(WatermarkCallback callback, int errCode, String errMsg) {
		invokeFailure(callback, errCode, errMsg);
	}
	
	/**
	 * The override wins. Otherwise alpha and beta get their own hosts, and release or any other
	 * environment uses the default base.
	 */
	private static String getWatermarkUrl() {
		String server = ServerUrls.serverOverride();
		if (server != null) {
			return server + "assets-api/v1/api/coursewares/images/lessonId/";
		}
		String baseUrl = "http://assets-api.example/v1/api/coursewares/images/lessonId/";
        if (SdkConfig.getInstance().getEnv() == Environment2.ENV_ALPHA) {
            baseUrl = "http://qa.assets-api.example/v1/api/coursewares/images/lessonId/";
        } else if (SdkConfig.getInstance().getEnv() == Environment2.ENV_RELEASE) {
            baseUrl = "http://assets-api.example/v1/api/coursewares/images/lessonId/";
        } else if (SdkConfig.getInstance().getEnv() == Environment2.ENV_BETA) {
            baseUrl = "http://staging.assets-api.example/v1/api/coursewares/images/lessonId/";
        }
        return baseUrl;
	}
	
	private static void invokeFailure(WatermarkCallback callback, final int errCode, final String errMsg) {
		if (callback != null) {
			callback.onFail(errCode, errMsg);
		}
	}
	/**
	 * onSuccess receives the image URL, whether it came from the cache or the server; onFail
	 * receives an error code and a message.
	 */
	public interface WatermarkCallback {
		void onSuccess(String aUrl);
		
		void onFail(int errCode, String errMsg);
	}
}
