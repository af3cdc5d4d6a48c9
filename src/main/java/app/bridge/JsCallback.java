package app.bridge;

/**
 * Call js method from this interface.
 */
public interface JsCallback {

    void onCallJS(String script);
}
