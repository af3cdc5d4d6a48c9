/*
 * Downloads and parses slice list files: text files whose lines give a url, a size and an optional
 * extra field, each turned into a SliceDownloadInfo. The target dir comes from the
 * "download_store_dir" preference, or the default storage dir if that is empty, and an older file
 * of the same name is deleted first. downloadAndParseSync downloads and parses on the calling
 * thread, and on failure reports an error and switches host. The deprecated downloadSliceFile
 * downloads asynchronously and hands the file to parseFileAsync. Both parsers resolve relative
 * paths against the media base url, give an empty list on any error and delete the parsed file.
 */
package app.slice.parse;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import app.decrypt.sdk.core.api.report.ErrorReporter;
import sdk.player.PlayerManager;
import app.storage.StorageUtils;
import app.util.FileNameUtils;
import app.util.FileUtils;
import app.player.trigger.UrlCheck;
import app.constant.ResourceType;
import app.player.trigger.MediaPathUtils;
import app.player2.OcsHostManager;
import app.task.AsyncTaskRunner;
import app.task.TaskScheduler2;
import app.download.slice.DebugUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SliceFileParser {

    private static final String TAG = "SliceFileParse";

    /**
     * On download failure this only logs, so callback is never called in that case.
     */
    @Deprecated
    public static void downloadSliceFile(final String fileUrl,
                                         final ParseCallback<SliceDownloadInfo> callback) {

        String downloadDir = PreferenceHelper.getInstance(PlayerManager.getInstance().getContext())
                .getString("download_store_dir", "");

        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = StorageUtils.getDefaultDownloadDir(PlayerManager.getInstance().getContext());
        }

        // The file name taken from the url is joined to the dir with "/", so two urls with the
        // same file name share one local path.
        String fileName = FileNameUtils.getFileName(fileUrl);
        final String filePath = new StringBuilder(downloadDir).append("/").append(fileName)
                .toString();

        // Removes a leftover file so the download does not mix with earlier content.
        if ((new File(filePath)).exists()) {
            FileUtils.deleteFile(filePath);
        }

        RestVolleyDownload.download(PlayerManager.getInstance().getContext(), fileUrl, filePath,
                new RestVolleyDownload.OnDownloadListener() {

                    @Override
                    public void onDownloadStart(String url) {
                    }

                    @Override
                    public void onDownloadProgress(String url, long downloadedSize,
                                                   long totalSize,
                                                   File downloadFile, int httpCode,
                                                   Headers headers) {
                    }

                    @Override
                    public void onDownloadFailure(String url, Exception exception, int httpCode,
                                                  Headers headers) {
                        Log.d(TAG, "Slice file download fail:" + exception.getMessage()
                                + "  url:" + url + "  httpCode:" + httpCode);
                    }

                    @Override
                    public void onDownloadSuccess(String url, File downloadFile, int httpCode,
                                                  Headers headers) {
                        Log.d(TAG, "Slice file download success !!!");
                        // Parsing and deleting the file happen in parseFileAsync, off this
                        // listener.
                        parseFileAsync(downloadFile.getPath(), callback);
                    }

                });

    }

    /**
     * Blocks until the download ends. It returns the parsed list on a 2xx code and null otherwise.
     * userId is used only in the error report.
     */
    public static List<SliceDownloadInfo> downloadAndParseSync(final long userId,
                                                               final String fileUrl) {
        String downloadDir = PreferenceHelper.getInstance(PlayerManager.getInstance().getContext())
                .getString("download_store_dir", "");

        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = StorageUtils.getDefaultDownloadDir(PlayerManager.getInstance().getContext());
        }

        String fileName = FileNameUtils.getFileName(fileUrl);
        final String filePath = new StringBuilder(downloadDir).append("/").append(fileName)
                .toString();

        if ((new File(filePath)).exists()) {
            FileUtils.deleteFile(filePath);
        }

        RestVolleyDownload.DownloadResponse downloadResponse = RestVolleyDownload.syncDownload(
                PlayerManager.getInstance().getContext(), fileUrl, filePath);
        // A null response and a non-2xx code, such as 404, both fall through to the failure path.
        if (downloadResponse != null) {
            if (downloadResponse.httpCode >= 200 && downloadResponse.httpCode < 300) {
                // parseFile can return an empty list on a parse error. That still counts as
                // success here, with no report and no host switch.
                List<SliceDownloadInfo> infoList = parseFile(downloadResponse.downloadFile.getPath());
                return infoList;
            }
        }
        // Download failed: report it and switch to another host for the next attempt
        ErrorReporter.getInstance()
                .reportError("" + userId, ErrorReporter.ErrorEventTypes.ExceptionEventCodes.DOWNLOAD_RESOURCE_FILE_FAILED.getCode(),
                        "");
        // The base of fileUrl is handed to the host manager, so the next try can use another host.
        OcsHostManager.getInstance().switchHost(OcsHostManager.extractBaseUrl(fileUrl));

        return null;
    }

    /**
     * Parses on a background runner. The callback is always called, with an empty list if the file
     * is missing or any line fails. The file is deleted afterwards as a separate scheduled
     * task.
     */
    public static void parseFileAsync(final String filePath,
                                      final ParseCallback<SliceDownloadInfo> callback) {
        // All reading, the callback and the delete scheduling run inside this one submitted
        // runnable.
        AsyncTaskRunner.executeRunnable(new Runnable() {

            @Override
            public void run() {
                List<SliceDownloadInfo> list = new ArrayList<SliceDownloadInfo>();
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                final long time = System.currentTimeMillis();
                try {
                    File file = new File(filePath);
                    // A missing path or a directory is not an error. It just gives an empty list.
                    if (file.exists() && file.isFile()) {
                        inputStreamReader = new InputStreamReader(new FileInputStream(file));
                        reader = new BufferedReader(inputStreamReader);
                        String slice;
                        // Each line: url,size[,extra]
                        while ((slice = reader.readLine()) != null) {
                            // Lines with a single field are skipped. A size that is not a number
                            // throws, which stops parsing and empties the list. For example,
                            // "a/1.ts,2048" gives the media base url + "a/1.ts", size 2048 and
                            // extra "".
                            String[] infoItems = slice.split(",");
                            String url = infoItems[0];
                            // Unlike parseFile, absolute urls are kept as they are here, with no
                            // host replacement.
                            if (!UrlCheck.isUrl(url)) {
                                url = MediaPathUtils.getBaseUrl(ResourceType.MEDIA)
                                        + infoItems[0];
                            }
                            if (infoItems.length > 2) {
                                list.add(new SliceDownloadInfo(url, Long.valueOf(infoItems[1]),
                                        infoItems[2]));
                            } else if (infoItems.length > 1) {
                                list.add(new SliceDownloadInfo(url, Long.valueOf(infoItems[1]), ""));
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Drops entries parsed before the failing line, so callers get all lines or
                    // none.
                    list.clear();
                } finally {
                    // A failure while closing is only printed and does not change the list.
                    try {
                        if (null != inputStreamReader) {
                            inputStreamReader.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.d(TAG,
                        "Parse resource file time:" + (System.currentTimeMillis() - time));
                // Called whether the list is full or empty.
                callback.onParsed(list);

                // The file is deleted on a separate scheduler, after the callback has returned.
                TaskScheduler2.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFile(filePath);
                    }
                });

            }
        });

    }

    /**
     * Synchronous version of the same parse. It also rewrites the record host in absolute urls and
     * deletes the file in finally.
     */
    public static List<SliceDownloadInfo> parseFile(String filePath) {
        List<SliceDownloadInfo> list = new ArrayList<SliceDownloadInfo>();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        final long time = System.currentTimeMillis();
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                inputStreamReader = new InputStreamReader(new FileInputStream(file));
                reader = new BufferedReader(inputStreamReader);
                String slice;
                // Each line: url,size[,extra]
                while ((slice = reader.readLine()) != null) {
                    String[] infoItems = slice.split(",");

                    String url;
                    // A relative path gets the media base url. For example, "seg/1.ts,512,k" gives
                    // media base + "seg/1.ts", size 512 and extra "k".
                    if (!UrlCheck.isUrl(infoItems[0])) {
                        url = MediaPathUtils.getBaseUrl(ResourceType.MEDIA) + infoItems[0];
                    } else {
                        // Absolute urls get the default record host swapped for the current one
                        url = infoItems[0];
                        // Only the first entry of CCTALK_RECORD_HOSTS is replaced by the current record
                        // host. Relative paths are not rewritten, because they already get the
                        // media base url.
                        url = url.replace(OcsHostManager.CCTALK_RECORD_HOSTS[0],
                                OcsHostManager.getInstance().getCctalkHost());
                    }

                    // Lines with a single field are skipped. A size that is not a long throws, and
                    // the catch below empties the list.
                    if (infoItems.length > 2) {
                        list.add(new SliceDownloadInfo(url, Long.valueOf(infoItems[1]),
                                infoItems[2]));
                    } else if (infoItems.length > 1) {
                        list.add(new SliceDownloadInfo(url, Long.valueOf(infoItems[1]), ""));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
        } finally {
            try {
                if (null != inputStreamReader) {
                    inputStreamReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Deleting in finally removes the file whether parsing worked, failed or found
            // nothing, so it cannot be parsed again.
            FileUtils.deleteFile(filePath);
        }

        Log.d(TAG, "Parse resource file time:" + (System.currentTimeMillis() - time));

        return list;
    }

    /**
     * Receives the parsed list once per parseFileAsync call. The list is empty on failure.
     */
    public interface ParseCallback<Data> {

        void onParsed(List<Data> data);

    }

    /**
     * Does nothing unless debug is enabled for the player context. Otherwise it broadcasts msg as
     * the "log" extra with a fixed action through the application context.
     */
    private static void sendDownloadBroadcast(String msg) {
        if (!DebugUtils.isDebugEnabled(PlayerManager.getInstance().getContext()))
            return;

        Intent intent = new Intent();
        intent.setAction("com.quavivik.ocs.download.log");
        intent.putExtra("log", msg);
        if (PlayerManager.getInstance().getContext() != null) {
            PlayerManager.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
        }
    }

}
