/*
 * Builds and sends one BI event at a time through a single shared builder. beginEvent or
 * beginEventWithParams creates a builder and addParam adds to it. sendEvent logs the builder,
 * passes its context, key and params to Analytics, and then discards it. The lifecycle methods
 * forward activity and fragment resume and pause to Analytics, naming fragments by their simple
 * class name.
 */
package account.bi;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.sdk.core.analytics.Analytics;

import java.util.HashMap;

/**
 * BI event reporting helper.
 *
 */
public final class BiUtils {

    private final String TAG = "BIUtils";
    /**
     * Holds the one pending event, or null after sendEvent. Starting a new event replaces any
     * pending one, which is then never sent.
     */
    private BiEventBuilder eventBuilder;
    private static BiUtils instance;

    private BiUtils(){

    }

    public static BiUtils getInstance(){
        if(instance == null)instance = new BiUtils();
        return instance;
    }

    public BiUtils beginEvent(Context context, String eventKey){
        return beginEventWithParams(context, eventKey, null, null);
    }

    /**
     * The single key/value pair goes through putParam's filter, so beginEvent's null, null adds
     * nothing.
     */
    public BiUtils beginEventWithParams(Context context, String eventKey, String key, String value){
        eventBuilder = new BiEventBuilder(context, eventKey);
        eventBuilder.putParam(key, value);
        return this;
    }

    /**
     * Without a begun event the parameter is dropped and this is still returned, so
     * addParam(...).sendEvent() with no begin call sends nothing.
     */
    public BiUtils addParam(String key, String value){
        if(eventBuilder != null){
            eventBuilder.putParam(key, value);
        }
        return this;
    }

    public void sendEvent(){
        if(eventBuilder == null) return;

        Log.i(TAG, eventBuilder.toString());

        Analytics.getInstance().onEvent(eventBuilder.getContext(), eventBuilder.getEventKey(), eventBuilder.getEventParams());
        // The builder is cleared so a second sendEvent does nothing until a new event begins.
        eventBuilder = null;
    }


    public class BiEventBuilder{
        private Context context;
        private String eventKey;
        private HashMap<String, String> eventParams;

        public BiEventBuilder(Context context, String eventKey){
            this.context = context;
            this.eventKey = eventKey;
            eventParams = new HashMap<>();
        }

        public void putParam(String key, String value) {
            // A null or empty key or value is skipped. For example, putParam("status", "") leaves
            // the map unchanged.
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                eventParams.put(key, value);
        }

        public Context getContext() {
            return context;
        }

        public String getEventKey() {
            return eventKey;
        }

        public HashMap<String, String> getEventParams() {
            return eventParams;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mEventKey = ").append(eventKey).append("  ").append("mEventParams = ").append(eventParams != null ? eventParams.toString() : "");
            return sb.toString();
        }
    }

    public void onActivityResume(Activity activity) {
        Analytics.getInstance().onActivityResume(activity);
    }

    public void onFragmentResume(Activity activity, Fragment fragment) {
        Analytics.getInstance().onFragmentResume(activity, fragment.getClass().getSimpleName());
    }

    public void onActivityPause(Activity activity) {
        Analytics.getInstance().onActivityPause(activity);
    }

    public void onFragmentPause(Activity activity, Fragment fragment) {
        Analytics.getInstance().onFragmentPause(activity, fragment.getClass().getSimpleName());
    }
}
