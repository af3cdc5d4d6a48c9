/*
 * Lazily created single instance that passes action bar title and navigation changes to registered
 * listeners. Listeners are held only through weak references, so registering one does not keep it
 * alive, and the broadcast methods skip any whose referent has been collected. The methods ending
 * in To call one given listener directly, whether or not it is registered.
 */
package app.bridge;

import app.jsbridge.params.NavigationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionBarNotifier
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ActionBarNotifier instance = null;

    private ActionBarNotifier(){}
    public interface ActionBarListener
    {
        void onActionBarTitleChanged(String txtTitle);
        void onActionBarActionChanged(NavigationInfo navigationInfo);
    }

    public static ActionBarNotifier getInstance()
    {
        if(instance == null)
        {
            synchronized (ActionBarNotifier.class)
            {
                // Checked again under the lock so that two threads that both saw null do not each
                // create an instance.
                if(instance == null)
                {
                    instance = new ActionBarNotifier();
                }
            }
        }
        return instance;
    }

    private List<WeakReference<ActionBarListener>> listeners = new ArrayList<WeakReference<ActionBarListener>>();

    public void notifyActionChanged(NavigationInfo navigationInfo)
    {
        for (WeakReference<ActionBarListener> listener : listeners)
        {
            if(listener.get() != null)
            {
                listener.get().onActionBarActionChanged(navigationInfo);
            }
        }
    }

    public void notifyActionChangedTo(NavigationInfo navigationInfo, ActionBarListener target)
    {
        if(target == null)
        {
            return;
        }
        target.onActionBarActionChanged(navigationInfo);
    }

    public void notifyTitleChanged(String txtTitle)
    {
        for (WeakReference<ActionBarListener> listener : listeners)
        {
            if(listener.get() != null)
            {
                listener.get().onActionBarTitleChanged(txtTitle);
            }
        }
    }

    public void notifyTitleChangedTo(String txtTitle, ActionBarListener target)
    {
        if(target == null)
        {
            return;
        }
        target.onActionBarTitleChanged(txtTitle);
    }

    public void addListener(ActionBarListener listener)
    {
        if(listener == null)
        {
            return;
        }
        for (WeakReference<ActionBarListener> ref : listeners)
        {
            // Matches by identity, so adding the same listener twice keeps only one entry.
            if(ref != null && ref.get() == listener)
            {
                return;
            }
        }
        WeakReference<ActionBarListener> listenerRef = new WeakReference<ActionBarListener>(listener);
        listeners.add(listenerRef);
    }

    public void removeListener(ActionBarListener listener)
    {
        if(listener == null)
        {
            return;
        }
        for (WeakReference<ActionBarListener> ref : listeners)
        {
            if(ref != null && ref.get() == listener)
            {
                listeners.remove(ref);
                // Stopping right after the removal matters, because advancing this for-each
                // iterator after changing the list would throw ConcurrentModificationException.
                break;
            }
        }
    }
}
