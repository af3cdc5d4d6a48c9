package app.lib.network.monitor;

import android.net.NetworkInfo;

/** Told by NetworkMonitor each time the connection changes; info is null when there is none. */
public interface NetworkChangeListener {
    void onNetworkChanged(NetworkInfo info);
}
