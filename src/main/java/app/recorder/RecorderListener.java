/*
 * Recording callbacks with empty bodies, so a subclass overrides only the events it needs.
 */
package app.recorder;

public class RecorderListener {
    public void onStart() {
    }

    public void onStop() {
    }

    public void onError(RecordErrorCode errorCode) {
    }

    public void onFileSaved(String path) {
    }

    public void onFinish() {
    }
}
