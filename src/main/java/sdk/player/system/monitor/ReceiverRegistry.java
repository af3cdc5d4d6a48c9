package sdk.player.system.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers the system-event receivers (com.quavivik.framework.monitor) on one context and gives
 * that context to receivers that listen through a system service instead.
 */
public class ReceiverRegistry {
    private final Context context;

    public ReceiverRegistry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public void register(IntentFilter filter, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
