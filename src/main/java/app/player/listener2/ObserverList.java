/*
 * Listener registry that the dispatchers extend. It keeps observers in insertion order, rejects
 * null, adds each listener at most once, and locks the instance while adding, removing or
 * clearing.
 */
package app.player.listener2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 监听管理
 */
public class ObserverList<T> {
    /**
     * Public and non-final so that a subclass constructor can put in its own list, as
     * PlayerEventDispatcher and PlayerStateDispatcher do.
     */
    public List<T> observers = new ArrayList<>();
    public void addObserver(T listener) {
        Objects.requireNonNull(listener, "observer == null");
        synchronized (this) {
            if (!observers.contains(listener)) {
                // 如果监听器 listener 不存在则添加到列表中
                observers.add(listener);
            }
        }
    }

    public int size() {
        return observers.size();
    }

    public synchronized void removeObserver(T observer) {
        observers.remove(observer);
    }

    public synchronized void clearObservers() {
        observers.clear();
    }
}
