// Stand-in for the statistics reporter of the courseware decrypt SDK (not served by any
// registry). The SDK sends play and decrypt events to its maker's statistics service; no such
// service is reachable here, so the events go to the device log.
package lib.decrypt.sdk.core.api.stats;

import android.util.Log;

public final class StatReporter {

    public enum EventTypes {
        PlayEvent("play"),
        DecryptEvent("decrypt");

        private final String type;

        EventTypes(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private static final StatReporter INSTANCE = new StatReporter();

    private StatReporter() {
    }

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    /**
     * One event: the lesson, the event type, its code ("" for none) and "1" online or "2" offline.
     */
    public void reportEvent(String lessonId, String type, String code, String mode) {
        Log.i("StatReporter", type + " lesson=" + lessonId + " code=" + code + " mode=" + mode);
    }
}
