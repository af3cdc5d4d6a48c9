/*
 * Fetches a courseware description from the interface host, decrypts it through HJDecrypt, and
 * fills in each m3u8 playlist's content from the network or a local cache. Callers choose a path:
 * fetchCoursewareOnline goes through DecryptRepository with a CoursewareCallback,
 * getCachedCourseware reads stored models, and getCourseware or the checked variants first compare
 * a stored Last-Modified value with the one returned by a HEAD request. State shared between calls
 * sits in a key-value store reached through putCache, getCache and removeCache. Its keys are MD5
 * hashes of user id plus courseware id, of URLs, or of fixed prefixes, and clearCourseware drops
 * every key for one courseware. Results come back as OCSDecryptData, whose status is 0 on success
 * or a negative code naming the step that failed.
 */
package app.ocs.courseware;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.mitalia.makerx.hjdecrypt.sdk.HJDecrypt;
import com.mitalia.makerx.hjdecrypt.sdk.model.JNIDecryptModel;
import com.mitalia.makerx.ocs.decrypt.model.BizDataModel;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.HostType;
import com.mitalia.makerx.ocs.decrypt.model.M3u8Model;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptModel;

import app.core.SdkConfig;
import app.ocs.courseware.callback.DecryptCallback;
import app.ocs.courseware.callback.SignCallback;
import app.ocs.courseware.config.HostConfig;
import ocs.courseware.util.ApiStats;
import ocs.courseware.util.CacheManager;
import ocs.courseware.util.Constants;
import ocs.courseware.util.DecryptPrefs;
import ocs.courseware.util.OcsReporter;
import ocs.courseware.util.OcsUtils;
import ocs.courseware.util.RestVolleyHelper;
import app.sdk.common.util.HashUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Single shared object that holds the host, key and sign provider set by callers; every method
 * that reads or writes the cache goes through the static helpers at the end of the class.
 */
public class CoursewareDecryptor {

    /**
     * Hashed together with an m3u8 URL to form the cache key under which resolveM3u8Data stores
     * and reads that playlist's downloaded text.
     */
    public static final String M3U8_KEY_PREFIX = "key_M3U85.2_";
    /**
     * Joined with user id and courseware id, then hashed, to key the cached public-key model.
     * CoursewareCallback reads and writes that model, and clearCourseware removes it.
     */
    public static final String PUBLIC_KEY_PREFIX = "public_key_5.2_";

    /**
     * Read by CoursewareCallback.getUserSign; while it is null, that method returns null instead
     * of a sign.
     */
    private SignCallback userSignProvider;

    /**
     * Version of the decrypt scheme, the "5.2" of the key prefixes above; the host manager keeps
     * the key of each version.
     */
    private static final String KEY_VERSION = "5.2";
    private String key;

    private static CoursewareDecryptor instance;

    /**
     * Creates the instance on the first call; every later call returns that same object, so
     * setters called on it affect all later users.
     */
    public static CoursewareDecryptor getInstance() {
        if (instance == null) {
            instance = new CoursewareDecryptor();
        }
        return instance;
    }

    /**
     * Only forwards to HostConfig; the interface and file hosts used by the requests below are
     * read back from HostConfig per request.
     */
    public void setHost(String host) {
        HostConfig.setHost(host);
    }

    public String getHost2() {
        return HostConfig.getDefaultHost();
    }

    public String getKeyVersion() {
        return KEY_VERSION;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserSignProvider(SignCallback callback) {
        userSignProvider = callback;
    }

    /**
     * get status
     *
     * @return expected value 0
     */
    @Deprecated
    public int getStatus(String userId, long coursewareId, String userSign, String tenantId, String xHeader) throws IOException {
        // A nonzero version check result is returned unchanged: -993 without network, -992 when
        // the HEAD request fails, -994 when Last-Modified differs. Only a result of 0 leads to the
        // full online fetch, whose status is returned.
        int validateResult = validateRemoteVersion(userId, coursewareId, userSign, tenantId);
        if (validateResult != 0) {
            return validateResult;
        }

        OCSDecryptData ocsDecryptData = fetchCoursewareOnline(userId, coursewareId, userSign, tenantId, xHeader);

        return ocsDecryptData.status;
    }

    /**
     * get biz_data
     */
    public BizDataModel getBizData(String userId, long coursewareId, String userSign, String tenantId, String xHeader) throws IOException {
        // Runs the same version check as getStatus and returns its nonzero code inside the model,
        // so callers read every failure from status.
        int validateResult = validateRemoteVersion(userId, coursewareId, userSign, tenantId);
        BizDataModel bizDataModel = new BizDataModel();
        if (validateResult != 0) {
            bizDataModel.status = validateResult;
            return bizDataModel;
        }

        OCSDecryptData ocsDecryptData = fetchCoursewareOnline(userId, coursewareId, userSign, tenantId, xHeader);
        // A null result from the online fetch is reported as -1, since there is no status to copy.
        if (ocsDecryptData == null) {
            bizDataModel.status = -1;
            return bizDataModel;
        }
        if (ocsDecryptData.status != 0) {
            bizDataModel.status = ocsDecryptData.status;
            return bizDataModel;
        }
        bizDataModel.status = ocsDecryptData.status;
        // bizData is copied only when both data and userSign are present; otherwise data keeps
        // whatever the new BizDataModel held, with status 0.
        if (ocsDecryptData.data != null && ocsDecryptData.data.userSign != null) {
            bizDataModel.data = ocsDecryptData.data.userSign.bizData;
        }

        return bizDataModel;
    }

    /**
     * get courseware
     * returns -989 when there is no local Last-Modified and -994 when it differs from the server's
     */
    public OCSDecryptData getCoursewareChecked(String userId, long coursewareId, String userSign, String tenantId, String xHeader) throws IOException {
        // Unlike getCourseware, a missing local Last-Modified gives -989 here instead of falling
        // back to a fetch.
        String lastModified = DecryptRepository.getLastModified(userId, coursewareId);
        OCSDecryptData ocsDecryptData = new OCSDecryptData();
        if (TextUtils.isEmpty(lastModified)) {
            ocsDecryptData.status = -989;
            return ocsDecryptData;
        } else {
            String last_modified = fetchLastModified(coursewareId, userSign, tenantId);
            // An empty server value counts as unchanged. For example, local "A" with server "B"
            // returns -994, while local "A" with no server header goes on to the online fetch.
            if (!TextUtils.isEmpty(last_modified) && !lastModified.equals(last_modified)) {
                ocsDecryptData.status = -994;
                return ocsDecryptData;
            }
        }
        return fetchCoursewareOnline(userId, coursewareId, userSign, tenantId, xHeader);
    }

    /**
     * get courseware
     */
    @Deprecated
    public OCSDecryptData getCoursewareLegacy(String userId, long coursewareId, String userSign, String tenantId) {
        // Passing true lets loadDecryptModel reuse the cached model and check it against the
        // server's Last-Modified before any network fetch of the full content.
        JNIDecryptModel jniDecryptModel = loadDecryptModel(userId, coursewareId, userSign, tenantId, true);

        // Models fetched by fetchDecryptModel carry dataVerion "5.3". An empty version means the
        // model's data is the raw JSON response, which buildOcsData parses and decrypts field by
        // field.
        if (TextUtils.isEmpty(jniDecryptModel.dataVerion)) {
            return buildOcsData(userId, coursewareId, userSign, tenantId, jniDecryptModel);
        }
        // Passing true lets loadM3u8Content answer from the cache before it downloads a playlist.
        OCSDecryptData ocsDecryptData = resolveM3u8Contents(jniDecryptModel, true);
        if (ocsDecryptData != null && ocsDecryptData.status != 0) {
            String logInfo = " userID :" + userId +
                    " coursewareID:" + coursewareId +
                    "tenantId :" + tenantId +
                    " error status :" + ocsDecryptData.status +
                    " error message :" + ocsDecryptData.message;
            // Only failures are reported, with user, courseware, tenant, status and message joined
            // into a single info string.
            ApiStats.reportEventWithParams("ocs_courseware_error", new String[]{"info"}, new String[]{logInfo});
        }
        return ocsDecryptData;
    }

    /**
     * delete the related cache to the courseware
     */
    public void clearCourseware(String userId, long coursewareId) {
        // Removes, in turn: the cached decrypt model, the stored Last-Modified, the repository's
        // copy, the cached public-key model and the stored expiry time. Afterwards the next fetch
        // and decrypt start from nothing.
        removeCache(HashUtils.Md5Helper.md5(userId + coursewareId));
        removeCache(userId + coursewareId + "AAAAAAAAAA");
        DecryptRepository.clearCoursewareCache(userId, coursewareId);
        removeCache(HashUtils.Md5Helper.md5("public_key_5.2_" + userId + coursewareId));//public key's cache
        clearDeviceCache(userId, coursewareId);
    }

    public String getSystemTime(String userId, long coursewareId) {
        // Reads the expiry seconds that renewExpiry stored under the hash of device id, user id
        // and courseware id; getCache returns null when nothing is stored there.
        String idKey = HashUtils.Md5Helper.md5(DeviceUtils.getDeviceID(SdkConfig.getInstance().getContext()) + userId + coursewareId);
        return getCache(idKey);
    }

    /**
     * get courseware
     */
    @Deprecated
    public OCSDecryptData getCoursewareOffline(String userId, long coursewareId, String userSign, String tenantId) {

        // With false, loadDecryptModel always requests the model from the server, and
        // resolveM3u8Contents downloads every playlist that is missing content instead of reading
        // the cache.
        JNIDecryptModel jniDecryptModel = loadDecryptModel(userId, coursewareId, userSign, tenantId, false);
        OCSDecryptData ocsDecryptData = resolveM3u8Contents(jniDecryptModel, false);

        if (ocsDecryptData != null && ocsDecryptData.status != 0) {
            String logInfo = " userID :" + userId +
                    " coursewareID:" + coursewareId +
                    "tenantId :" + tenantId +
                    " error status :" + ocsDecryptData.status +
                    " error message :" + ocsDecryptData.message;
            ApiStats.reportEventWithParams("ocs_courseware_error", new String[]{"info"}, new String[]{logInfo});
        }
        return ocsDecryptData;
    }

    /**
     * get courseware from the local cache
     */
    public OCSDecryptData getCachedCourseware(String userId, long coursewareId, String userSign, String tenantId) {
        // The model stored by fetchDecryptModel sits under the hash of user id plus courseware id.
        String modelKeyMD5 = HashUtils.Md5Helper.md5(userId + coursewareId);
        JNIDecryptModel encryptModel = readCachedModel(modelKeyMD5);
        // With no usable stored model, the repository's cached copy is used instead, and its
        // playlists are filled from the cache only, so no download happens on this path.
        if (encryptModel == null || TextUtils.isEmpty(encryptModel.dataVerion)) {
            OCSDecryptData ocsData = DecryptRepository.getCachedCourseware(userId, coursewareId, userSign, tenantId, new CoursewareCallback());
            if (ocsData != null && ocsData.status == 0) {
                ocsData = resolveM3u8Data(ocsData, true);
            }
            return ocsData;
        } else {
            // The stored JSON was written before decryption, so it must be decrypted again here
            // before resolveM3u8Contents can parse its bytes.
            decrypt(encryptModel);
            if (encryptModel.errorCode == 0) {
                return resolveM3u8Contents(encryptModel, true);
            } else {
                // A failed decrypt drops every cache entry for this courseware, and then the
                // repository path is tried, much as when no model was stored.
                clearCourseware(userId, coursewareId);
                OCSDecryptData ocsData = DecryptRepository.getCachedCourseware(userId, coursewareId, userSign, tenantId, new CoursewareCallback());
                if (ocsData != null && ocsData.status == 0) {
                    ocsData = resolveM3u8Data(ocsData, true);
                }
                return ocsData;
            }
        }
    }

    /**
     * get courseware, requesting the m3u8 contents from the server
     */
    public OCSDecryptData fetchCoursewareOnline(String userId, long coursewareId, String userSign, String tenantId, String xHeader) throws IOException {
        // The CoursewareCallback lets the repository ask this class for signs, public keys and
        // decryption; only a status of 0 leads on to downloading the playlists.
        OCSDecryptData ocsData = DecryptRepository.getCourseware(userId, coursewareId, userSign, tenantId, new CoursewareCallback(), xHeader);
        if (ocsData != null && ocsData.status == 0) {
            ocsData = resolveM3u8Data(ocsData, false);
        }
        return ocsData;
    }

    /**
     * get courseware
     * uses the cached data when its Last-Modified matches the server's, otherwise requests it online
     */
    public OCSDecryptData getCourseware(String userId, long coursewareId, String userSign, String tenantId, String xHeader) throws IOException {
        // No local Last-Modified means nothing was cached before, so the data is fetched online at
        // once.
        String lastModified = DecryptRepository.getLastModified(userId, coursewareId);
        if (TextUtils.isEmpty(lastModified)) {
            return fetchCoursewareOnline(userId, coursewareId, userSign, tenantId, xHeader);
        } else {
            String remoteLastModified = fetchLastModified(coursewareId, userSign, tenantId);
            // A null server value makes equals false, so a failed HEAD request also leads to the
            // online fetch. For example, local "A" with server "A" tries the cache, and local "A"
            // with server "B" fetches.
            if (lastModified.equals(remoteLastModified)) {
                OCSDecryptData cachedData = getCachedCourseware(userId, coursewareId, userSign, tenantId);
                // A cache read with a nonzero status is not returned; control falls through to the
                // online fetch.
                if (cachedData != null && cachedData.status == 0) {
                    return cachedData;
                }
            }
            return fetchCoursewareOnline(userId, coursewareId, userSign, tenantId, xHeader);
        }
    }

    /**
     * Fills in empty playlist contents, from the cache when isCache is true and by download
     * otherwise. It changes status when a playlist cannot be resolved, and stops at the first such
     * playlist.
     */
    private OCSDecryptData resolveM3u8Data(OCSDecryptData ocsDecryptData, boolean isCache) {
        if (ocsDecryptData == null || ocsDecryptData.status != 0 || ocsDecryptData.data == null) {
            ocsDecryptData.status = -999;
        } else {
            List<M3u8Model> m3u8List = ocsDecryptData.data.m3u8s;
            // A courseware with no playlists at all is reported as -995.
            if (m3u8List == null || m3u8List.size() == 0) {
                ocsDecryptData.status = -995;
                return ocsDecryptData;
            }
            for (int i = 0; i < m3u8List.size(); i++) {
                // Entries that already carry content are kept as they are.
                if (TextUtils.isEmpty(m3u8List.get(i).content)) {
                    // A playlist URL that is not http is reported as -991 and the loop stops;
                    // entries before it keep the content they were given.
                    if (!OcsUtils.isHttpUrl(m3u8List.get(i).url)) {
                        ocsDecryptData.status = -991;
                        break;
                    }
                    String key_m3u8 = HashUtils.Md5Helper.md5(CoursewareDecryptor.M3U8_KEY_PREFIX + m3u8List.get(i).url);
                    // In cache mode a missing entry leaves the content empty and does not change
                    // status.
                    if (isCache) {
                        m3u8List.get(i).content = getCache(key_m3u8);
                    } else {
                        // Each downloaded body is written to the cache at once, so a later
                        // cache-mode call for the same URL can find it.
                        RestVolleyResponse m3u8_response = RestVolleyHelper.get(m3u8List.get(i).url, null, null);
                        if (m3u8_response != null && m3u8_response.data != null) {
                            m3u8List.get(i).content = (String) m3u8_response.data;
                            putCache(key_m3u8, (String) m3u8_response.data);
                        } else {
                            ocsDecryptData.status = -997;
                            break;
                        }
                    }
                }
            }
        }
        return ocsDecryptData;
    }

    /**
     * Turns a decrypted model into OCSDecryptData and fills in its playlists through
     * loadM3u8Content, which uses the model's dataVerion as part of the cache key.
     */
    private OCSDecryptData resolveM3u8Contents(JNIDecryptModel jniDecryptModel, boolean isCache) {
        OCSDecryptData data;
        // A model that failed earlier is passed on with its code as status and its data, often the
        // raw response, as message.
        if (jniDecryptModel.errorCode != 0) {
            data = new OCSDecryptData();
            data.status = jniDecryptModel.errorCode;
            data.message = jniDecryptModel.data;
            return data;
        }
        // The decrypted bytes in byteMing are parsed as a CoursewareModel; the model must have
        // gone through decrypt first.
        data = parseCoursewareModel(jniDecryptModel);
        if (data == null || data.status != 0 || data.data == null) {
            data.status = -999;
        } else {
            long period = jniDecryptModel.period;
            List<M3u8Model> m3u8List = data.data.m3u8s;
            if (m3u8List == null || m3u8List.size() == 0) {
                data.status = -995;
                return data;
            }

            for (int i = 0; i < m3u8List.size(); i++) {
                if (TextUtils.isEmpty(m3u8List.get(i).content)) {
                    if (!OcsUtils.isHttpUrl(m3u8List.get(i).url)) {
                        data.status = -991;
                        break;
                    }
                    // An empty result means neither the cache nor the download gave text, which is
                    // reported as -997; the loop then stops.
                    String m3u8Content = loadM3u8Content(jniDecryptModel.dataVerion, m3u8List.get(i).url, period, isCache);
                    if (TextUtils.isEmpty(m3u8Content)) {
                        data.status = -997;
                        break;
                    }
                    m3u8List.get(i).content = m3u8Content;
                }
            }
        }
        return data;
    }

    /**
     * Returns null when the key is absent, because Gson yields null for null input, and also when
     * the stored JSON cannot be parsed, since the exception is only printed.
     */
    private JNIDecryptModel readCachedModel(String cacheKey) {
        JNIDecryptModel model = null;
        try {
            model = new Gson().fromJson(getCache(cacheKey), new TypeToken<JNIDecryptModel>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * With isCache false it always fetches. With true, a stored model is decrypted and, while
     * online, checked against the server's Last-Modified. The result can carry errorCode -994 so
     * that callers learn the cache is stale.
     */
    private JNIDecryptModel loadDecryptModel(String userId, long coursewareId, String userSign, String tenantId, boolean isCache) {
        String cacheKey = HashUtils.Md5Helper.md5(userId + coursewareId);
        if (isCache) {
            JNIDecryptModel cachedModel = readCachedModel(cacheKey);
            if (cachedModel == null) {
                return fetchDecryptModel(userId, coursewareId, userSign, tenantId);
            }

            // Models without a version are returned undecrypted, because buildOcsData does its own
            // decryption from the JSON held in data.
            if (TextUtils.isEmpty(cachedModel.dataVerion)) {
                return cachedModel;
            }

            decrypt(cachedModel);
            // Offline, the decrypted stored model is returned whatever its errorCode, since
            // neither a refetch nor a version check is possible.
            if (!OcsUtils.isNetworkAvailable(SdkConfig.getInstance().getContext())) {
                return cachedModel;
            }
            // A stored model that no longer decrypts is discarded along with the related cache
            // entries and fetched again.
            if (cachedModel.errorCode != 0) {
                clearCourseware(userId, coursewareId);
                return fetchDecryptModel(userId, coursewareId, userSign, tenantId);
            } else {
                String last_modified = fetchLastModified(coursewareId, userSign, tenantId);
                // When the server sends no Last-Modified, the stored model is kept.
                if (TextUtils.isEmpty(last_modified)) {
                    return cachedModel;
                }
                String last_modified_cache = getCache(userId + coursewareId + "AAAAAAAAAA");
                // The stored value is the one fetchDecryptModel saved. For example, stored "A"
                // with server "B", or no stored value, marks the model -994. The model is still
                // returned, not fetched again.
                if (TextUtils.isEmpty(last_modified_cache) || !last_modified_cache.equals(last_modified)) {
                    cachedModel.errorCode = -994;
                } else {
                    return cachedModel;
                }
            }
            return cachedModel;
        }
        return fetchDecryptModel(userId, coursewareId, userSign, tenantId);

    }

    /**
     * Sends a HEAD request for the courseware with a freshly generated public key and the sign and
     * tenant headers, then returns the Last-Modified header or null. The duration is reported in
     * every case, and any nonzero status code is reported too, including a successful one.
     */
    private String fetchLastModified(long coursewareId, String userSign, String tenantId) {
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-ID", tenantId);
        JNIDecryptModel jniDecryptModel = new JNIDecryptModel();
        JNIDecryptModel resultModel = HJDecrypt.getInstance().generatePubKey(jniDecryptModel);
        map.put("key", resultModel.pubKey);
        String url = HostConfig.getHost(HostType.INTERFACE) + "/v5.3/courseware_contents/" + coursewareId;
        long start = System.currentTimeMillis();
        RestVolleyResponse restVolleyResponse = RestVolleyHelper.head(url, map, headers);
        long duration = System.currentTimeMillis() - start;
        ApiStats.reportEventWithParams("ocs_courseware_api_duration", new String[]{"lessonId", "duration", "requestType"}, new String[]{String.valueOf(coursewareId), String.valueOf(duration), "head"});
        if (restVolleyResponse != null && restVolleyResponse.statusCode != 0) {
            reportStatus(coursewareId, url, "HEAD", restVolleyResponse.statusCode);
        }
        if (restVolleyResponse != null && restVolleyResponse.headers != null) {
            return (String) restVolleyResponse.headers.get("Last-Modified");
        }
        return null;
    }

    /**
     * The host's IP lookup through InetAddress is a blocking network call, so the report runs on a
     * new thread; any failure there is only printed.
     */
    private static void reportStatus(final long lessonId, final String url, final String requestType, final int statusCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String host = HostConfig.getHost(HostType.INTERFACE);
                    URL mUrl = new URL(host);
                    String resultListIp = InetAddress.getByName(mUrl.getHost()).getHostAddress();
                    OcsReporter.getInstance().reportHttp(lessonId + "", host, url, requestType, statusCode + "", resultListIp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns -993 without network, 0 when nothing is cached or the versions match, -992 when the
     * HEAD request gives no response or a status other than OK, and -994 when the server's
     * Last-Modified differs from the stored one.
     */
    private int validateRemoteVersion(String userId, long coursewareId, String userSign, String tenantId) {

        if (!OcsUtils.isNetworkAvailable(SdkConfig.getInstance().getContext())) {
            return -993;
        }
        String localLastModified = DecryptRepository.getLastModified(userId, coursewareId);

        // With no stored Last-Modified there is nothing to compare, so the caller goes on to
        // fetch.
        if (TextUtils.isEmpty(localLastModified)) {
            return 0;
        }

        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("X-User-Sign", userSign);
        headersMap.put("X-Tenant-ID", tenantId);
        HashMap<String, String> paramsMap = new HashMap<>();

        JNIDecryptModel jniDecryptModel = new JNIDecryptModel();
        JNIDecryptModel resultModel = HJDecrypt.getInstance().generatePubKey(jniDecryptModel);
        paramsMap.put("key", resultModel.pubKey);
        String url = HostConfig.getHost(HostType.INTERFACE) + "/v5.3/courseware_contents/" + coursewareId;

        RestVolleyResponse restVolleyResponse = RestVolleyHelper.head(url, paramsMap, headersMap);

        // Unlike fetchLastModified, only non-OK status codes are reported here.
        if (restVolleyResponse != null && restVolleyResponse.statusCode != Constants.STATUS_OK) {
            reportStatus(coursewareId, url, "HEAD", restVolleyResponse.statusCode);
        }
        if (restVolleyResponse == null || restVolleyResponse.statusCode != Constants.STATUS_OK) {
            return -992;
        }


        String remoteLastModified = (String) restVolleyResponse.headers.get("Last-Modified");
        // An empty server value counts as a match, so only a present and differing header gives
        // -994.
        if (!TextUtils.isEmpty(remoteLastModified) && !localLastModified.equals(remoteLastModified)) {
            return -994;
        }

        return 0;
    }

    /**
     * Requests the courseware with a new public key as the key parameter, checks the JSON status
     * and the headers, and builds a version "5.3" model from the response. It caches that model
     * together with the Last-Modified header, then decrypts it. Any exception becomes -999.
     */
    private JNIDecryptModel fetchDecryptModel(String userId, long coursewareId, String userSign, String tenantId) {
        JNIDecryptModel tempDecryptModel = new JNIDecryptModel();

        JNIDecryptModel jniDecryptModel = HJDecrypt.getInstance().generatePubKey(tempDecryptModel);

        RestVolleyResponse restVolleyResponse = null;
        try {
            HashMap<String, String> paramsMap = new HashMap<>();

            HashMap<String, String> headersMap = new HashMap<>();
            headersMap.put("X-User-Sign", userSign);
            headersMap.put("X-Tenant-ID", tenantId);
            String url = HostConfig.getHost(HostType.INTERFACE)
                    + "/v5.3/courseware_contents/" + coursewareId;
            paramsMap.put("key", jniDecryptModel.pubKey);

            long start = System.currentTimeMillis();
            restVolleyResponse = RestVolleyHelper.get(url, paramsMap, headersMap);
            long duration = System.currentTimeMillis() - start;
            ApiStats.reportEventWithParams("ocs_courseware_api_duration", new String[]{"lessonId", "duration", "requestType"}, new String[]{String.valueOf(coursewareId), String.valueOf(duration), "get"});

            // A null response, a body that is not JSON, or a missing status or data field throws
            // here, and the catch below turns it into -999.
            String str = (String) restVolleyResponse.data;
            JSONObject jsonObject = new JSONObject(str);

            int code = jsonObject.getInt("status");

            // A nonzero server status is returned as the error code, with the raw body kept in
            // data for the caller's message.
            if (code != 0) {
                jniDecryptModel.errorCode = code;
                jniDecryptModel.data = (String) restVolleyResponse.data;
                return jniDecryptModel;
            }
            String jsonData = jsonObject.getString("data");

            // An empty data field is reported as -990.
            if (TextUtils.isEmpty(jsonData)) {
                jniDecryptModel.errorCode = -990;
                jniDecryptModel.data = (String) restVolleyResponse.data;
                return jniDecryptModel;
            }

            // The cipher key and Last-Modified are read from headers, so a response without
            // headers cannot be decrypted and is reported as -999.
            if (restVolleyResponse.headers == null) {
                jniDecryptModel.errorCode = -999;
                jniDecryptModel.data = (String) restVolleyResponse.data;
                return jniDecryptModel;
            }

            String cipherKey = (String) restVolleyResponse.headers.get("cipherKey");
            String lastModified = (String) restVolleyResponse.headers.get("Last-Modified");

            boolean isEncrypt = false;
            // A missing encrypted header means plain content; parseBoolean is true only for
            // "true", ignoring case.
            if (restVolleyResponse.headers.get("encrypted") != null) {
                isEncrypt = Boolean.parseBoolean((String) restVolleyResponse.headers.get("encrypted"));
            }
            jniDecryptModel.key = cipherKey;
            jniDecryptModel.data = (String) restVolleyResponse.data;
            // Version "5.3" is what the loaders check to send this model down the
            // resolveM3u8Contents path instead of buildOcsData.
            jniDecryptModel.period = 0;

            jniDecryptModel.isEncrypt = isEncrypt;
            jniDecryptModel.encrypt = jsonData;
            jniDecryptModel.dataVerion = "5.3";
            // the Last-Modified value is kept under this key for later version checks
            String longTimeKey = userId + coursewareId + "AAAAAAAAAA";
            String key = HashUtils.Md5Helper.md5(userId + coursewareId);
            // The model is written before decrypt runs, so the cached JSON holds the encrypted
            // content. Every reader decrypts it again.
            putCache(key, GsonUtils.toJsonString(jniDecryptModel));
            putCache(longTimeKey, lastModified);

            // A failed decrypt clears the entries just written, so the next call fetches again;
            // the error code stays on the returned model.
            decrypt(jniDecryptModel);
            if (jniDecryptModel.errorCode != 0) {
                clearCourseware(userId, coursewareId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The raw body, when present, is kept in data so callers can show it as the message.
            jniDecryptModel.errorCode = -999;
            jniDecryptModel.data = restVolleyResponse != null ? (String) restVolleyResponse.data : null;
        }

        return jniDecryptModel;
    }

    @Deprecated
    private JNIDecryptModel fetchEncryptedContent(String url, String userSign, String tenantId, boolean isEncrypt, long period) {
        String modelKeyMD5 = HashUtils.Md5Helper.md5(url);
        JNIDecryptModel encryptModel = readCachedModel(modelKeyMD5);
        if (encryptModel != null) {
            boolean isPam = OcsUtils.isHttpUrl(url);
            // Either branch decrypts the cached model the same way; a failed decrypt drops the
            // cache entry and falls through to a new request.
            if (isPam) {
                decrypt(encryptModel);
            } else {
                decrypt(encryptModel);
            }
            if (encryptModel.errorCode == 0) {
                return encryptModel;
            } else {
                removeCache(modelKeyMD5);
            }
        }

        JNIDecryptModel result = new JNIDecryptModel();
        JNIDecryptModel publickey = HJDecrypt.getInstance().generatePubKey(result);
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("key", publickey.pubKey);
            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("X-User-Sign", userSign);
            headersMap.put("X-Tenant-ID", tenantId);

            RestVolleyResponse restVolleyResponse;
            boolean isPam = OcsUtils.isHttpUrl(url);
            if (isPam) {
                restVolleyResponse = RestVolleyHelper.get(url, paramsMap, headersMap);
            } else {
                // For example, a url of "/a.m3u8" is requested as the FILE host followed by
                // "/a.m3u8".
                String host = HostConfig.getHost(HostType.FILE);
                String filePath = url;
                restVolleyResponse = RestVolleyHelper.get(host + filePath, paramsMap, headersMap);
            }

            // No response or no body is reported as -997, with nothing cached.
            if (restVolleyResponse == null || restVolleyResponse.data == null) {
                publickey.errorCode = -997;
                return publickey;
            }
            // For http URLs the body is used as the decrypted bytes directly, so decrypt is
            // skipped below.
            if (isPam) {
                publickey.errorCode = 0;
                publickey.encrypt = (String) restVolleyResponse.data;
                publickey.byteMing = ((String) restVolleyResponse.data).getBytes();
            } else {
                // A response without a cipherKey header throws here, and the catch sets -9999.
                publickey.key = ((String) restVolleyResponse.headers.get("cipherKey")).toString();
                publickey.isEncrypt = isEncrypt;
                publickey.encrypt = (String) restVolleyResponse.data;
                publickey.data = (String) restVolleyResponse.data;
            }

            // Cached before decrypting, like fetchDecryptModel, so the stored copy is decrypted
            // again each time it is read.
            putCache(modelKeyMD5, GsonUtils.toJsonString(publickey));
            if (!isPam) {
                decrypt(publickey);
            }
            return publickey;

        } catch (Exception e) {
            e.printStackTrace();
            publickey.errorCode = -9999;
        }
        return publickey;
    }

    /**
     * Encrypted models go to HJDecrypt.doDecrypt. Plain ones simply copy the encrypt string's
     * bytes into byteMing and report success. Either way the same model object is updated and
     * returned.
     */
    private JNIDecryptModel decrypt(JNIDecryptModel jniDecryptModel) {
        if (jniDecryptModel.isEncrypt) {
            return HJDecrypt.getInstance().doDecrypt(jniDecryptModel);
        } else {
            jniDecryptModel.byteMing = jniDecryptModel.encrypt.getBytes();
            jniDecryptModel.errorCode = 0;
            return jniDecryptModel;
        }
    }

    /**
     * Overrides the model's own flag before decrypting; buildOcsData uses it to apply the flag
     * taken from the parsed userSign.
     */
    private JNIDecryptModel decryptWith(JNIDecryptModel jniDecryptModel, boolean isEncrypt) {
        jniDecryptModel.isEncrypt = isEncrypt;
        return decrypt(jniDecryptModel);
    }

    /**
     * Parses the model's raw data as OCSDecryptData, decrypts its content field, and then decrypts
     * each playlist. Empty playlists are fetched through fetchEncryptedContent, and inline ones
     * reuse the same model. The first failure's code becomes status.
     */
    private OCSDecryptData buildOcsData(String userId, long coursewareId, String userSign, String tenantId, JNIDecryptModel jniDecryptModel) {
        OCSDecryptData data = new OCSDecryptData();

        if (jniDecryptModel.errorCode != 0) {
            data.status = jniDecryptModel.errorCode;
        } else if (jniDecryptModel.data == null) {
            data.status = -996;
        } else {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<OCSDecryptData>() {
                }.getType();
                data = gson.fromJson(jniDecryptModel.data, type);
                // A nonzero server status in the parsed JSON is returned as it is, without
                // decrypting anything.
                if (data.status != 0) {
                    return data;
                } else {
                    if (data != null && data.data != null) {

                        // The server's ttl is passed on as the period for each playlist fetch.
                        long period = data.data.ttl;
                        // Without userSign the content is treated as not encrypted.
                        boolean encrypt = data.data.userSign != null ? data.data.userSign.encrypt : false;
                        jniDecryptModel.encrypt = data.data.content;
                        // The same model, still holding the server's cipher key, is reused for the
                        // content and then for every inline playlist.
                        decryptWith(jniDecryptModel, encrypt);
                        if (jniDecryptModel.errorCode != 0) {
                            data.status = jniDecryptModel.errorCode;
                            clearCourseware(userId, coursewareId);
                            return data;
                        }
                        // byteMing is turned into text with the platform's default charset.
                        data.data.content = new String(jniDecryptModel.byteMing);

                        List<M3u8Model> m3u8List = data.data.m3u8s;
                        if (m3u8List == null || m3u8List.size() == 0) {
                            data.status = -995;
                            return data;
                        }
                        for (int i = 0; i < m3u8List.size(); i++) {
                            int errorCode;
                            // An empty playlist is fetched by its URL; otherwise the inline
                            // content overwrites the shared model's encrypt and data before it is
                            // decrypted.
                            if (TextUtils.isEmpty(m3u8List.get(i).content)) {
                                JNIDecryptModel m3u8DecryptModel = fetchEncryptedContent(m3u8List.get(i).url, userSign, tenantId,
                                        encrypt, period);

                                m3u8List.get(i).content = new String(m3u8DecryptModel.byteMing);
                                errorCode = m3u8DecryptModel.errorCode;
                            } else {
                                jniDecryptModel.encrypt = m3u8List.get(i).content;
                                jniDecryptModel.data = m3u8List.get(i).content;
                                decryptWith(jniDecryptModel, encrypt);
                                m3u8List.get(i).content = new String(jniDecryptModel.byteMing);
                                errorCode = jniDecryptModel.errorCode;
                            }
                            // Processing stops at the first playlist that fails, leaving the later
                            // ones untouched.
                            if (errorCode != 0) {
                                data.status = errorCode;
                                break;
                            }
                        }
                    } else {
                        data = new OCSDecryptData();
                        data.status = -999;
                    }
                }
            } catch (Exception e) {
                // Any parse or decode failure, for example a data string that is not JSON, is
                // reported as -999.
                e.printStackTrace();
                data.status = -999;
            }
        }
        return data;
    }

    /**
     * Removes the expiry seconds written by renewExpiry, so the next getSystemTime returns null.
     */
    private void clearDeviceCache(String userId, long coursewareId) {
        removeCache(HashUtils.Md5Helper.md5(DeviceUtils.getDeviceID(SdkConfig.getInstance().getContext()) + userId + coursewareId));
    }

    // stores and returns an expiry time five minutes from now, in seconds
    private long renewExpiry(String userId, long coursewareId) {
        // Seconds, not milliseconds. For example, 1,000,000 ms gives 1000 + 300 = 1300.
        long currentExpiryTime = System.currentTimeMillis() / 1000 + 5 * 60;
        String idKey = HashUtils.Md5Helper.md5(DeviceUtils.getDeviceID(SdkConfig.getInstance().getContext()) + userId + coursewareId);
        putCache(idKey, currentExpiryTime + "");
        return currentExpiryTime;
    }

    /**
     * Writes go only to DecryptPrefs; CacheManager is only read as a fallback and cleared on
     * remove.
     */
    public static void putCache(String key, String value) {
        DecryptPrefs.getInstance(SdkConfig.getInstance().getContext()).putString(key, value);
    }

    public static String getCache(String key) {
        CacheManager cacheManager = CacheManager.getInstance(SdkConfig.getInstance().getContext());
        // DecryptPrefs is read first, and CacheManager is asked only when that value is null or
        // empty. For example, a key found only in CacheManager is still returned.
        String ret = DecryptPrefs.getInstance(SdkConfig.getInstance().getContext()).getString(key, null);
        if (TextUtils.isEmpty(ret)) {
            ret = cacheManager.get(key);
        }
        return ret;
    }

    /**
     * Both stores are cleared, so getCache cannot fall back to an older CacheManager value
     * afterwards.
     */
    public static void removeCache(String key) {
        CacheManager cacheManager = CacheManager.getInstance(SdkConfig.getInstance().getContext());
        cacheManager.delete(key);
        DecryptPrefs.getInstance(SdkConfig.getInstance().getContext()).remove(key);
    }

    /**
     * Expects a model already decrypted, because it decodes byteMing rather than data. An earlier
     * error code is copied, null data gives -996, and a parse failure gives -999.
     */
    private OCSDecryptData parseCoursewareModel(JNIDecryptModel jniDecryptModel) {
        OCSDecryptData data = new OCSDecryptData();

        if (jniDecryptModel.errorCode != 0) {
            data.status = jniDecryptModel.errorCode;
        } else if (jniDecryptModel.data == null) {
            data.status = -996;
        } else {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<CoursewareModel>() {
                }.getType();
                data.data = gson.fromJson(new String(jniDecryptModel.byteMing), type);
            } catch (Exception e) {
                e.printStackTrace();
                data.status = -999;
            }
        }
        return data;
    }

    /**
     * The cache key is the hash of version, "_" and URL. The cache is read only when isCache is
     * true, but every successful download is written back. Returns null when the download fails.
     */
    private String loadM3u8Content(String version, String url, long period, boolean isCache) {
        String m3u8ContentKeyMD5 = HashUtils.Md5Helper.md5(version + "_" + url);
        String content = isCache ? getCache(m3u8ContentKeyMD5) : null;
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        RestVolleyResponse m3u8Response = RestVolleyHelper.get(url, null, null);
        if (m3u8Response == null || m3u8Response.data == null) {
            return null;
        }
        putCache(m3u8ContentKeyMD5, (String) m3u8Response.data);
        return (String) m3u8Response.data;
    }

    /**
     * Inner, not static, so that getUserSign can reach the enclosing instance's userSignProvider;
     * the online and cached paths hand a new instance to DecryptRepository.
     */
    public class CoursewareCallback implements DecryptCallback {

        /**
         * Same rule as the outer decrypt: encrypted models go to HJDecrypt, and plain ones copy
         * their encrypt text into byteMing.
         */
        private JNIDecryptModel decryptModel(JNIDecryptModel jniDecryptModel) {
            if (jniDecryptModel.isEncrypt) {
                return HJDecrypt.getInstance().doDecrypt(jniDecryptModel);
            } else {
                jniDecryptModel.byteMing = jniDecryptModel.encrypt.getBytes();
                jniDecryptModel.errorCode = 0;
                return jniDecryptModel;
            }
        }

        /**
         * Works only after getPublicKey has stored a model under the public-key prefix; without
         * one it returns -989. The stored model is filled with the given key, flag, period and
         * ciphertext, plus an expiry time, and is then decrypted.
         */
        private JNIDecryptModel fetchCachedDecrypt(String userId, long coursewareId, String userSign, String key, boolean isEncrypted, long period, String encrypt) {
            String prefixKey = PUBLIC_KEY_PREFIX + userId + coursewareId;

            JNIDecryptModel decryptModel = (JNIDecryptModel) OcsUtils.fromJson2(getCache(HashUtils.Md5Helper.md5(prefixKey)), new TypeToken<JNIDecryptModel>() {
            }.getType());

            if (decryptModel == null) {
                return new JNIDecryptModel(-989);
            }

            decryptModel.isEncrypt = isEncrypted;
            decryptModel.period = period;
            decryptModel.encrypt = encrypt;
            decryptModel.key = key;

            String systemTime = getSystemTime(userId, coursewareId);
            if (!TextUtils.isEmpty(systemTime)) {
                // The stored expiry is reused while present; otherwise a new one five minutes
                // ahead is stored and used.
                decryptModel.systemTime = Long.parseLong(systemTime);
            } else {
                decryptModel.systemTime = renewExpiry(userId, coursewareId);
            }

            decryptModel(decryptModel);
            // retry once with a fresh expiry time
            if (decryptModel.errorCode != 0) {
                // On failure the stored expiry is dropped and replaced with a fresh one, and a
                // single retry is made; the second result is returned whatever it is.
                clearDeviceCache(userId, coursewareId);
                decryptModel.systemTime = renewExpiry(userId, coursewareId);
                decryptModel(decryptModel);
            }
            return decryptModel;
        }

        @Override
        public String getUserSign(String requestUrl, String url, long coursewareId, String tenantId) throws IOException {
            if (userSignProvider != null) {
                return userSignProvider.getSign(requestUrl, url, coursewareId, tenantId);
            }
            return null;
        }

        @Override
        public int decryptErrorCode(String userId, long coursewareId, String userSign, String key, boolean isEncrypted, long period, String encrypt) {
            return fetchCachedDecrypt(userId, coursewareId, userSign, key, isEncrypted, period, encrypt).errorCode;
        }

        @Override
        public OCSDecryptModel decryptModelResult(String userId, long coursewareId, String userSign, String key, boolean isEncrypted, long period, String encrypt) {
            JNIDecryptModel jniDecryptModel = fetchCachedDecrypt(userId, coursewareId, userSign, key, isEncrypted, period, encrypt);
            return jniDecryptModel.errorCode == 0
                    ? new OCSDecryptModel(jniDecryptModel.errorCode, jniDecryptModel.byteMing)
                    : new OCSDecryptModel(jniDecryptModel.errorCode, null);
        }

        @Override
        public String getPublicKey(String userId, long coursewareId) {
            String prefixKey = PUBLIC_KEY_PREFIX + userId + coursewareId;
            JNIDecryptModel decryptModel = (JNIDecryptModel) OcsUtils.fromJson2(getCache(HashUtils.Md5Helper.md5(prefixKey)), JNIDecryptModel.class);

            if (decryptModel == null || TextUtils.isEmpty(decryptModel.pubKey)) {
                decryptModel = HJDecrypt.getInstance().generatePubKey(new JNIDecryptModel());
                putCache(HashUtils.Md5Helper.md5(prefixKey), OcsUtils.toJson2(decryptModel));
            }
            return decryptModel.pubKey;
        }

    }


}
