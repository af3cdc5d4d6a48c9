/*
 * Lazily created single holder for the current SessionInfo. Callers store a session with
 * setSession or updateSession, which behave the same. commitSession reports the session's id and
 * extra map to Analytics, and clear drops the session. Committing does not clear it, so committing
 * again reports the same session again.
 */
package app.jsbridge.params;

import android.content.Context;

import app.sdk.core.analytics.Analytics;

public class SessionManager {

    private SessionInfo session;

    public SessionInfo getSession() {
        return session;
    }

    public void setSession(SessionInfo session) {
        this.session = session;
    }

    public void updateSession(SessionInfo session) {
        this.setSession(session);
    }

    public void commitSession(Context context) {
        // With no session stored, the commit does nothing.
        if (session != null) {
            Analytics.getInstance().trackSession(session.getSessionId(), session.getExtData());
        }
    }

    public void clear() {
        session = null;
    }

    private volatile static SessionManager instance;

    private SessionManager() {}

    /**
     * Double-checked locking on the volatile field gives a single instance across threads.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }
}
