/*
 * Base for receivers that share one registration among many listeners. The first addListener
 * registers this receiver with the ReceiverRegistry using the subclass's IntentFilter, and
 * removing the last listener unregisters it. Subclasses deliver events to the listeners list
 * themselves, since onReceive here ignores broadcasts.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.ArrayUtils;
import sdk.player.system.monitor.ReceiverRegistry;

import java.util.ArrayList;
import java.util.List;

public abstract class SystemEventReceiver<LISTENER> extends BroadcastReceiver {
    public ReceiverRegistry receiverManager;
    public List<LISTENER> listeners;

    public SystemEventReceiver(ReceiverRegistry receiverManager) {
        this.receiverManager = receiverManager;
        listeners = new ArrayList<>();
    }

    public void addListener(LISTENER listener){
        // The check runs before the add, so registration happens on the step from no listeners to
        // one.
        if (ArrayUtils.isEmpty(listeners)){
            receiverManager.register(getIntentFilter(), this);
        }
        if (listener!=null) {
            listeners.add(listener);
        }
    }

    public void removeListener(LISTENER listener){
        listeners.remove(listener);
        if (ArrayUtils.isEmpty(listeners)){
            receiverManager.unregister(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // do nothing, use special listener
    }

    public abstract IntentFilter getIntentFilter();
}
