package app.ocs.courseware.config;

import com.mitalia.makerx.ocs.decrypt.model.HostType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The hosts the courseware requests go to; OcsHostManager sets the interface host it chose.
 */
public final class HostConfig {
    private static final Map<HostType, String> HOSTS = new EnumMap<>(HostType.class);

    private HostConfig() {
    }

    public static synchronized void setHost(String host) {
        HOSTS.put(HostType.INTERFACE, host);
    }

    public static synchronized String getDefaultHost() {
        return HOSTS.get(HostType.INTERFACE);
    }

    public static synchronized String getHost(HostType type) {
        return HOSTS.get(type);
    }
}
