/*
 * Relays socket traffic between JS and the host through OnSocketWidgetAdapter. sendMessage wraps
 * the JS payload in a JSON envelope with cmd 1 and a fresh sequence number, stores the JS promise
 * under that number, and hands the string to the adapter. Replies go to handleResult: cmd 2
 * resolves the stored promise with the reply's data, cmd 1 rejects it, and cmd 3 forwards data to
 * JS as "Socket.onMessage". The native methods forward host pushes to JS as "socket.message" and
 * "socket.statusChanged".
 */
package com.quavivik.widget.module;

import android.util.Log;
import android.util.SparseArray;

import com.jalnovan.widget.annotation.WidgetJSMethod;
import com.jalnovan.widget.annotation.WidgetModule;
import com.jalnovan.widget.annotation.WidgetNativeMethod;
import com.quavivik.widget.browser.WidgetView;

import app.widget.WidgetJsPromise;
import app.widget.bridge.BiReporter;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@WidgetModule(name = "socket")
public class SocketWidgetModule extends BaseModule {

    public interface OnSocketWidgetAdapter {
        void sendMessage(WidgetView widgetView, String msg, OnWidgetCallback<String> callback);
    }

    /**
     * Pending JS promises keyed by sequence number; an entry is removed only when a cmd 1 or cmd 2
     * reply carries its number.
     */
    private SparseArray<WidgetJsPromise> callbackSparseArray;
    /**
     * Static, so one counter serves every module instance and numbers start at 1.
     */
    private static int seq_no = 1;
    private OnSocketWidgetAdapter socketWidgetAdapter;

    public SocketWidgetModule(WidgetView widgetView, OnSocketWidgetAdapter adapter) {
        super(widgetView);
        callbackSparseArray = new SparseArray<>();
        socketWidgetAdapter = adapter;
    }

    @Override
    public void initialize() {

    }

    @Override
    public String getName() {
        return "socket";
    }

    @Override
    public void destroy() {

    }

    @SuppressWarnings("unused")
    @WidgetNativeMethod(name = "message")
    public void nativeMessage(String msg) {
        callJS(getEventName("message"), msg);
    }

    @SuppressWarnings("unused")
    @WidgetNativeMethod(name = "statusChanged")
    public void nativeStatusChanged(String msg) {
        callJS(getEventName("statusChanged"), msg);
    }

    /**
     * js 调用发送 socket 消息，按 seq_no 保存回调，收到响应后再回调 JS
     */
    @SuppressWarnings("unused")
    @WidgetJSMethod(name = "sendMessage")
    public void sendMessage(String message, WidgetJsPromise promise) {
        int seqNo = getSeqNo();
        callbackSparseArray.put(seqNo, promise);

        // With message {"a":1} and seqNo 5 this gives {"cmd":1,"data":{"a":1},"seq_no":5}; message
        // is inserted unquoted, so it must already be a JSON value. Locale.US keeps the digits
        // ASCII.
        String jsonString = String.format(Locale.US, "{\"%s\":" + WIDGET_BROADCAST_REQ + ",\"data\":%s,\"%s\":%d}",
                CMD_NODE, message, SEQ_NO_NODE, seqNo);
        socketWidgetAdapter.sendMessage(widgetView, jsonString, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String s) {
                handleResult(s);
            }
        });
    }

    private static final String CMD_NODE = "cmd";
    private static final String DATA_NODE = "data";
    private static final String SEQ_NO_NODE = "seq_no";
    /**
     * Command codes: 1 request (treated as an error when it comes back), 2 response, 3
     * notification.
     */
    private static final int WIDGET_BROADCAST_REQ = 1;
    private static final int WIDGET_BROADCAST_RES = 2;
    private static final int WIDGET_BROADCAST_NTF = 3;
    /**
     * Notification event name, used as is rather than built with getEventName.
     */
    private static final String SOCKET_RESPOND = "Socket.onMessage";




    private static int getSeqNo() {
        return seq_no++;
    }

    private void handleResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            // The defaults make incomplete replies harmless: a missing cmd matches no case, and a
            // missing seq_no (-2) is below the first sequence number 1, so no promise is found.
            int cmd = jsonObject.optInt(CMD_NODE, -1);
            int seqNo = jsonObject.optInt(SEQ_NO_NODE, -2);
            // optString yields an empty string when data is absent.
            String data = jsonObject.optString(DATA_NODE);
            switch (cmd) {
                case WIDGET_BROADCAST_REQ:
                    error(seqNo, result);
                    break;
                case WIDGET_BROADCAST_RES:
                    success(seqNo, data);
                    break;
                case WIDGET_BROADCAST_NTF:
                    callJS(SOCKET_RESPOND, data);
                    break;
            }

            // Reported after the switch for every reply that parses, including unknown commands,
            // which report -1 when cmd is missing.
            BiReporter.reportKeyValuesWithParameter("widget_receive_event", new String[] {CMD_NODE}, new String[] {cmd + ""}, widgetView.getBIParameter());
        } catch ( JSONException e) {
            // Malformed JSON settles no promise and sends no report.
            e.printStackTrace();
        }
    }

    private void success(int seqNo, String data) {
        // Reading and then removing means each promise settles at most once; a duplicate reply
        // finds null and only logs.
        WidgetJsPromise promise = callbackSparseArray.get(seqNo);
        callbackSparseArray.remove(seqNo);

        if (promise != null) {
            promise.resolve(data);
        }
        Log.e("widget", "Socket:: message success: " + data);
    }

    private void error(int seqNo, String errMessage) {
        WidgetJsPromise promise = callbackSparseArray.get(seqNo);
        callbackSparseArray.remove(seqNo);

        if (promise != null) {
            // The rejection carries the whole raw reply, not just its data field.
            promise.reject("Socket:: message error: " + errMessage);
        }
        Log.e("widget", "Socket:: message error: " + errMessage);
    }
}
