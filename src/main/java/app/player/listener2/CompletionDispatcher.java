package app.player.listener2;

import java.util.ArrayList;

/**
 * 完成事件分发
 */
public class CompletionDispatcher extends ObserverList<CompletionListener> {
    private static CompletionDispatcher instance = null;

    /**
     * Created lazily; every later call returns the same instance.
     */
    public static CompletionDispatcher getInstance() {
        if (instance == null) {
            instance = new CompletionDispatcher();
        }
        return instance;
    }

    /**
     * Listeners are notified in the order they were added, over a copy of the list: a listener
     * (the oral element) takes itself off as it is told.
     */
    public void dispatchCompletion() {
        for (CompletionListener listener : new ArrayList<>(observers)) {
            listener.onCompletion();
        }
    }
}
