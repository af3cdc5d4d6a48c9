/*
 * Measures download time for a fixed test resource under the given base URL in an AsyncTask,
 * reporting to the LogListener. It calls onMessage before the request, then either onEvent with
 * the elapsed milliseconds as a string, or onError with the caught exception. All failures,
 * including non-200 responses, are captured in error rather than thrown.
 */
package app.task3;

import android.os.AsyncTask;

import app.player.listener.LogListener;
import app.util.Logger;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Date;

public class SpeedTestTask extends AsyncTask<Void, Long, String> {


    private String url;
    private Throwable error;
    private LogListener callback;

    public SpeedTestTask(LogListener callback, String url) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            URL speedTestUrl = new URL(url + "/ocs_intern/res/speed.gif");

            connection = (HttpURLConnection) speedTestUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5 * 1000);
            // Timing starts before connect, so the figure includes connection setup as well as the
            // whole body read.
            Date start = new Date();
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The body is copied into a fixed 10 MB buffer; a larger body makes put throw,
                // which lands in error.
                ByteBuffer buffer = ByteBuffer.allocate(10 * 1024 * 1024);
                InputStream input = connection.getInputStream();
                BufferedInputStream bufstream = new BufferedInputStream(input, 50 * 1024);
                byte[] buf = new byte[10 * 1024];
                int len;
                int blen = 0;
                while ((len = bufstream.read(buf)) != -1) {
                    buffer.put(buf, 0, len);
                    blen += len;
                }
                bufstream.close();
                Date end = new Date();
                long time = end.getTime() - start.getTime();
                // 耗时可能不足1毫秒，避免除以0
                Logger.debug("network test speed : " + blen / Math.max(time, 1) + " byte/ms");
                return String.valueOf(time);
            } else {
                // A non-200 status is turned into an exception so it takes the same error path.
                throw new RuntimeException("检测更新失败，服务器连接异常，状态码:"
                        + connection.getResponseCode());
            }

        } catch (Exception e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    @Override
    public void onPostExecute(String result) {
        // error is written on the background thread and read here after doInBackground completes.
        if (error != null) {
            if (callback != null) {
                callback.onError(url, error);
            }
        } else {
            if (callback != null) {
                callback.onEvent(url, result);
            }
        }
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onMessage(url);
        }
    }
}
