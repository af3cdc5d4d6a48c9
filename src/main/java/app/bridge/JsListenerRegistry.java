/*
 * Keeps one process-wide list of event listeners; dispatchEvent hands each event, its callback
 * name and the JsCallback to every listener in registration order, so any listener can answer the
 * page.
 */
package app.bridge;

import app.jsbridge.params.EventParam;

import java.util.ArrayList;
import java.util.List;

public class JsListenerRegistry {

    public interface Listener {
        public void onEvent(EventParam event, String callback, JsCallback jsCallback);
    }

    private static volatile JsListenerRegistry instance;

    private Listener listener;
    private List<Listener> listeners = new ArrayList<>();

    private JsListenerRegistry() {

    }

    public static JsListenerRegistry getInstance() {

        // Double-checked locking on the volatile field creates the instance only once, even under
        // racing threads.
        if (instance == null) {
            synchronized (JsListenerRegistry.class) {
                if (instance == null) {
                    instance = new JsListenerRegistry();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(EventParam data, String callback, JsCallback jsCallback) {
        // The list is iterated directly, so a listener must not add or remove listeners from
        // inside onEvent.
        for (Listener listener : listeners) {
            listener.onEvent(data, callback, jsCallback);
        }
    }

}
