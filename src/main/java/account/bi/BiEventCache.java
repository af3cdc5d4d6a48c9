/*
 * Collects BiEvent trace steps in one process-wide list and decides, after each addition, whether
 * to upload or drop it. addEvent appends the event and then calls handleEvent. A JS SDK end or
 * account SDK end with an error map snapshots the list as JSON, clears it and passes the snapshot
 * to uploadEvents. An account SDK end without error just clears the list. uploadEvents parses the
 * snapshot on a background task, adds a network diagnosis to each errored event, reverses the
 * order and reports the result through Analytics on the foreground.
 */
package account.bi;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.quavivik.restvolley.GsonUtils;

import app.account.AccountSdk;
import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import app.util.Logger;
import app.sdk.core.analytics.Analytics;
import net.jalvovia.request.ApiResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cache for BI events.
 *
 */
public class BiEventCache {
    /**
     * The list grows until an end event clears it. A JS SDK end without an error leaves it
     * untouched, so those events stay in the next trace.
     */
    private List<BiEvent> cachedEvents;

    private BiEventCache() {
        cachedEvents = new ArrayList<>();
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first loaded, which happens on the
     * first getInstance call.
     */
    public static class SingletonHolder {
        private static final BiEventCache INSTANCE = new BiEventCache();

        private SingletonHolder(){}

        public static BiEventCache getInstance() {
            return INSTANCE;
        }
    }

    public static BiEventCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Add a new event to the cache.
     * @param event The event added.
     * @param response The server response of this event.
     */
    public void addEvent(BiEvent event, @Nullable ApiResponse<String> response) {
        if (cachedEvents != null) {
            // The event is appended before handleEvent runs, so the triggering end event is part
            // of the uploaded trace.
            cachedEvents.add(event);
        }
        handleEvent(event, response);
    }

    /**
     * Decides whether the cached events are uploaded or dropped after the given event.
     * @param event The event just added.
     * @param response The server response of this event.
     */
    private void handleEvent(BiEvent event, @Nullable ApiResponse<String> response) {
        if (TextUtils.equals(event.getNodeName(),BiEvent.JS_SDK_END_REQUEST) && event.getErrorInfoMap() != null ) {
            // The list is serialised before being cleared, so the background task works on this
            // string snapshot and is unaffected by the clear or by events added later.
            final String cacheString = GsonUtils.optToJsonString(cachedEvents);
            clearCachedEvents();
            uploadEvents(cacheString, response);

        } else if (TextUtils.equals(event.getNodeName(),BiEvent.ACCOUNT_SDK_END_REQUEST) && event.getErrorInfoMap() != null) {
            final String cacheString = GsonUtils.optToJsonString(cachedEvents);
            clearCachedEvents();
            uploadEvents(cacheString, response);

        } else if (TextUtils.equals(event.getNodeName(),BiEvent.ACCOUNT_SDK_END_REQUEST) && event.getErrorInfoMap() == null) {
            clearCachedEvents();
        }
    }

    /**
     * Upload events to the server.
     * @param eventsInString All the cached events converted to string.
     * @param response The server network response.
     */
    private void uploadEvents(String eventsInString, @Nullable final ApiResponse<String> response) {
        TaskScheduler2.executeTask(new AsyncTask2<String,String>(eventsInString) {
            @Override
            public String onDoInBackground(String params) {
                String results = "";
                List<BiEvent> eventList;
                Type type = new TypeToken<List<BiEvent>>(){}.getType();
                // If parsing or the loop throws, the exception is caught and null is returned.
                // onPostExecuteForeground treats that as empty and reports nothing.
                try {
                    eventList = GsonUtils.optFromJsonString(params, type);
                    for (BiEvent event : eventList) {
                        if (event.getErrorInfoMap() != null) {
                            // Only events that already have an error map get a diagnosis. Every
                            // event gets the same response, the one passed with the triggering end
                            // event, which may be null.
                            event.getErrorInfoMap().put("network", NetworkCheck.diagnose(event, response));
                        }
                    }
                    // The order is reversed so the triggering end event comes first and the
                    // earliest event last.
                    Collections.reverse(eventList);
                    results = GsonUtils.optToJsonString(eventList);
                } catch (Exception e) {
                    e.printStackTrace();
                    results = null;
                }
                return results;
            }

            @Override
            public void onPostExecuteForeground(String string) {
                // Only a non-empty result is reported; the debug log below runs in every case.
                if (!TextUtils.isEmpty(string)){
                    Analytics.getInstance().onCustomEvent(AccountSdk.getInstance().getApplication(), "com.example.account.h5",
                            String.valueOf(112), string);
                }
                Logger.debug("com.example.account.h5112" + string);
            }
        });
    }

    private void clearCachedEvents() {
        if (cachedEvents != null) {
            cachedEvents.clear();
        }
    }
}
