// Stand-in for VasSonic's com.tencent.sonic.sdk.SonicEngine (not served by any registry):
// the engine singleton and its live sessions, one per url.
package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

public class SonicEngine {

    private static SonicEngine sInstance;

    private final SonicRuntime runtime;
    private final SonicConfig config;
    private final Map<String, SonicSession> sessions = new HashMap<>();

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine(runtime, config);
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return sInstance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    public SonicConfig getConfig() {
        return config;
    }

    /**
     * A new session for the url, or null while another live session has it.
     */
    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || sessions.containsKey(url)) {
            return null;
        }
        SonicSession session = new SonicSession(url, sessionConfig);
        sessions.put(url, session);
        return session;
    }

    static synchronized void removeSession(SonicSession session) {
        if (sInstance != null) {
            sInstance.sessions.remove(session.getUrl());
        }
    }
}
