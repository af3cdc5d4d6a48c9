/*
 * Static, process-wide map from a dev host string to its HostConfig, with no synchronization.
 */
package js.bridge.net;

import java.util.HashMap;

public class HostConfigCache {

    private static HashMap<String, HostConfig> configs = new HashMap<>();


    public static HostConfig getHostConfig(String hostName) {
        if (configs != null) {
            return configs.get(hostName);
        }
        return null;
    }

    public static void putHostConfig(String devHost, String alphaHost, String betaHost, String releaseHost) {
        if (configs != null) {
            // Storing again under the same dev host replaces the earlier record. Looking up any
            // other host string returns null.
            configs.put(devHost, new HostConfig(devHost, alphaHost, betaHost, releaseHost));
        }
    }

}
