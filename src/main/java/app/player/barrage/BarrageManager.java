/*
 * Fetches, caches and posts barrage data for one barrage id kept in static session fields.
 * requestBarrages sends a GET through RawApiClient. On success it hands the raw body to the caller
 * and then writes it to a per-id file; on failure it serves that file instead when it exists and
 * is non-empty. getBarrageItems adds SAX parsing on top of that raw text, and sendBarrage posts a
 * single message through ApiClient. setSession has to run first, because the headers, the URL and
 * the cache path all read the static fields.
 */
package app.player.barrage;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import app.core.SdkConfig;
import app.player.barrage.endpoint.BarrageSort;
import app.player.barrage.endpoint.BarrageUrls;
import app.player.barrage.http.ApiCallback;
import app.player.barrage.http.ApiClient;
import app.player.barrage.http.ApiRequestBuilder;
import app.player.barrage.http.ApiResponse;
import app.player.barrage.http.RawApiClient;
import app.sdk.player.barrage.model.BarrageItem;
import app.sdk.player.barrage.model.BarrageListResponse;
import app.sdk.player.barrage.model.BarrageMessage;
import app.task2.ResultTask;
import app.sdk.player.barrage.xml.BarrageXmlParser;

import app.util.FileUtils;
import app.sdk.common.util.HashUtils;
import app.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 弹幕管理器
 */

public class BarrageManager {

    /**
     * Set only through setSession; until then they are null, null and 0, and that 0 flows into
     * both the URL and the cache path.
     */
    private static String userSign;
    private static String tenantId;
    private static long barrageId;

    /**
     * Returns before the write finishes; writeCacheAsync does the writing inside a ResultTask.
     */
    public static void cacheBarrages(String barrages) {
        writeCacheAsync(barrages);
    }

    public static String getCachePath() {
        return buildCachePath();
    }

    public static String readCache(String cacheFilePath) throws IOException {
        return readTextFile(cacheFilePath);
    }

    /**
     * 获取弹幕缓存的本地路径
     * <p/>
     * 路径结构：File.External.Path + /barrages/{barrageId}/MD5({barrageId})
     */
    private static String buildCachePath() {
        // For barrageId 42 the result is the chosen base directory, then /barrages/42/, then the
        // MD5 of the string "42".
        String basePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                SdkConfig.getInstance().getContext().getExternalFilesDir(null).getPath() :
                SdkConfig.getInstance().getContext().getFilesDir().getPath();
        return basePath + File.separator + "barrages" + File.separator + barrageId + File.separator + HashUtils.Md5Helper.md5(barrageId + "");
    }


    /**
     * Every later request and cache access uses these values, so calling it again switches all of
     * them to the new id.
     */
    public static void setSession(String _userSign, String _tenantId, long _barrageId) {
        userSign = _userSign;
        tenantId = _tenantId;
        barrageId = _barrageId;
    }

    /**
     * Only null and zero-length text count as blank; a string of spaces does not.
     */
    public static boolean isBlank(@Nullable CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * 获取弹幕的原始数据字符串
     *
     * @param sort     排序方式
     * @param callback 回调
     */
    public static void requestBarrages(BarrageSort sort, ApiCallback<String> callback) {
        requestBarrages(sort, callback, 0L);
    }

    /**
     * 获取弹幕的原始数据字符串
     *
     * @param sort       排序方式
     * @param callback   回调
     * @param startTimer 起始ID，为0时不传
     */
    public static void requestBarrages(BarrageSort sort, final ApiCallback<String> callback, long startTimer) {
        Map<String, String> header = new HashMap<>();
        header.put("X-User-Sign", userSign);
        header.put("X-Tenant-Id", tenantId);

        Map<String, Object> params = new HashMap<>();
        if (sort != null) {
            // BarrageSort.toString supplies the wire name, so APPEARANCE_AT is sent as
            // sort=appearanceAt.
            params.put("sort", sort.toString());
        }
        // A startTimer of 0 means no startId parameter, so 0 itself can never be sent as a start
        // id.
        if (startTimer != 0) {
            params.put("startId", startTimer);
        }
        //参数需要放在header中
        RawApiClient.asyncGet(BarrageUrls.getBarrageUrl(barrageId), params, header, new ApiCallback<String>() {
            @Override
            public void onFailure(final int status, final String message) {
                super.onFailure(status, message);
                // Computed on each failure, so it uses whatever barrageId is current at that
                // moment.
                final String cachePath = getCachePath();
                //获取失败
                //尝试从缓存路径中直接读取
                if (callback != null) {
                    //创建线程
                    if (FileUtils.exists(cachePath) && FileUtils.getSize(cachePath) > 0L) {
                        new ResultTask() {
                            @Override
                            public Object compute() throws Exception {
                                // Each line is trimmed and the lines are joined with no separator,
                                // so the cached text can differ in whitespace from the body that
                                // was written.
                                return readCache(cachePath);
                            }

                            @Override
                            public void onError(int code, String error) {
                                super.onError(code, error);
                                // A failed read reports the task's code and error, not the network
                                // status.
                                callback.onFailure(code, error);
                            }

                            @Override
                            public void onResult(Object value) {
                                super.onResult(value);
                                Logger.log("read barrages data from cache");
                                // The cached body arrives as a fresh ApiResponse whose status
                                // stays 0 and message null, so by status it looks the same as a
                                // live response.
                                ApiResponse<String> response = new ApiResponse<String>();
                                try {
                                    response.data = String.valueOf(value);
                                    callback.onSuccess(response);
                                } catch (Exception e) {
                                    // An exception thrown inside the caller's onSuccess turns into
                                    // onFailure with the original network status and message.
                                    callback.onFailure(status, message);
                                }
                            }
                        }.execute();

                    } else {
                        callback.onFailure(status, message);
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse<String> jsonApiResponse) {
                super.onSuccess(jsonApiResponse);
                if (callback != null) {
                    callback.onSuccess(jsonApiResponse);
                }
                //需要做一下缓存
                cacheBarrages(jsonApiResponse.data);
            }
        });
    }

    /**
     * 读取文本文件，各行去掉首尾空白后拼接
     */
    private static String readTextFile(String cacheFilePath) throws IOException {
        File file = new File(cacheFilePath);
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuilder sb = new StringBuilder();
        String line = "";
        // Stops when readLine returns null, so an empty file yields an empty string.
        while (line != null) {
            line = reader.readLine();
            if (line == null) {
                break;
            }
            // Trimming drops leading and trailing whitespace, e.g. "  <d>x</d>  " becomes
            // "<d>x</d>".
            sb.append(line.trim());
        }
        reader.close();

        return sb.toString();
    }


    private static String joinReserve(String reserve1, String reserve2, String sp) {
        // Eight fixed slots, and only the first two can be filled: reserve1 "a" with reserve2 "b"
        // gives "a,b,,,,,," (seven separators), and two empty inputs give seven bare commas.
        String[] reserves = new String[8];
        if (!TextUtils.isEmpty(reserve1)) {
            reserves[0] = reserve1;
        }
        if (!TextUtils.isEmpty(reserve2)) {
            reserves[1] = reserve2;
        }

        String reserve = "";

        for (int i = 0; i < reserves.length; i++) {
            if (i < (reserves.length - 1)) {
                reserve += (isBlank(reserves[i]) ? "" : reserves[i]) + sp;
            } else {
                reserve += isBlank(reserves[i]) ? "" : reserves[i];
            }
        }

        return reserve;
    }

    public static void getBarrageItems(BarrageSort sort, final ApiCallback<BarrageItem> callback, long startTimer) {
        // Built on requestBarrages, so parsed items can come from the cache file when the network
        // fails.
        requestBarrages(sort, new ApiCallback<String>() {

            @Override
            public void onFailure(int status, String message) {
                super.onFailure(status, message);
                if (callback != null) {
                    callback.onFailure(status, message);
                }
            }

            @Override
            public void onSuccess(ApiResponse<String> response) {
                // Status and message are copied from the raw response, while data is replaced by
                // the parsed items.
                ApiResponse result = new ApiResponse<>();
                result.status = response.status;
                result.message = response.message;
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    //尽量禁止解析外部实体，不支持时忽略
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    BarrageXmlParser handler = new BarrageXmlParser();
                    SAXParser parser = factory.newSAXParser();
                    // getBytes() encodes the body with the platform default charset before
                    // parsing.
                    ByteArrayInputStream input = new ByteArrayInputStream(response.data.getBytes());
                    parser.parse(input, handler); //解析输入流
                    result.data = handler.getItems();
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // Any setup or parse failure, including a null body, reaches the caller as
                        // status -1 with the exception message.
                        callback.onFailure(-1, e.getMessage());
                    }
                }
            }
        }, startTimer);
    }

    /**
     * 写入缓存
     */
    private static void writeCacheAsync(final String content) {
        // Nothing is reported back on completion or error, and getCachePath is evaluated when the
        // task computes, not when the write was requested.
        new ResultTask() {
            @Override
            public Object compute() throws Exception {
                FileUtils.writeText(getCachePath(), content);
                return null;
            }
        }.execute();
    }

    public static void sendBarrage(BarrageMessage barrageMessage, ApiCallback<BarrageListResponse> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-Id", tenantId);

        Map<String, Object> params = new HashMap<>();
        params.put("appearanceAt", barrageMessage.playTime);
        params.put("userId", barrageMessage.userId);
        params.put("barrageType", barrageMessage.barrageType);
        params.put("relationId", barrageMessage.relationId);
        params.put("model", barrageMessage.model);

        // Integer.toHexString reads the ARGB int as unsigned, so the color goes out as a
        // non-negative long: 0xFFFF0000 (-65536) becomes "ffff0000", then 4294901760.
        params.put("color", Long.parseLong(Integer.toHexString(barrageMessage.color), 16));
        params.put("fontSize", barrageMessage.fontSize);

        // Comma-joined; joinReserve fixes the layout at eight slots.
        String reserve = joinReserve(barrageMessage.reserve1, barrageMessage.reserve2, ",");
        params.put("reserve", reserve);

        params.put("content", barrageMessage.content);

        // Reserve ids are sent only when positive; a value of 0 or below leaves the key out.
        if (barrageMessage.reserveId1 > 0) {
            params.put("reserveId_1", barrageMessage.reserveId1);
        }
        if (barrageMessage.reserveId2 > 0) {
            params.put("reserveId_2", barrageMessage.reserveId2);
        }

        // The same per-id URL that requestBarrages reads with GET.
        String url = BarrageUrls.getBarrageUrl(barrageId);

        ApiRequestBuilder builder = new ApiRequestBuilder()
                .setUrl(url)
                .setHeaders(headers)
                .setParams(params)
                .setMethod(Request.Method.POST);

        // Unlike the fetch path, the reply is parsed as JSON into
        // ApiResponse<BarrageListResponse>, and success requires the body's status field to be 0.
        ApiClient.executeAsync(builder, callback, new TypeToken<ApiResponse<BarrageListResponse>>() {
        }.getType());

    }
}
