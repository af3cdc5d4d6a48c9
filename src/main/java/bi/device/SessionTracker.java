/*
 * Process-wide singleton that tracks a BI session. Expiry is judged from a timestamp in
 * preferences: updateSessionTime records the current time, and reportSession asks SessionManager
 * to refresh the session with a policy that refreshes once more than 30 seconds have passed since
 * that timestamp. When the refresh yields a new session, its id goes to BIJournalService and a
 * startup report is sent. Nothing in this class calls updateSessionTime, so the timestamp only
 * advances when callers invoke it.
 */
package bi.device;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.journalbi.journal.BIJournalService;

import app.session2.SessionManager;
import app.session2.SessionManager.SessionInfo;
import app.session2.SessionManager.SessionRefreshPolicy;
import doraemon.journal.JournalReporter;

public class SessionTracker 
{	
    private static volatile SessionTracker instance;
    
    private volatile String sessionId;
    
    private SessionTracker() {}
    
    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }
    
    private static final String sessionTimeKey = "bisdk_pre_session_time";
    
    private static final int sessionTimeoutMillis = 1000 * 30;
    
    private boolean isSessionExpired(Context context) {
        
    	PreferenceHelper helper = PreferenceHelper.getInstance(context);
        
        // A missing key yields 0, so with no stored time the session counts as expired. Example:
        // last 10000, now 45000 gives 35000 > 30000, expired; a gap of exactly 30000 is not.
        long lastTime = helper.getLong(sessionTimeKey, 0L);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastTime > sessionTimeoutMillis;
    }
    
    public String getSessionId(Context context) {        
        // With no id set, SessionManager's id is returned without being stored, so each call
        // queries again; if it has no session the result is the unset field.
        if (TextUtils.isEmpty(sessionId)) {        
	        SessionInfo sessionInfo = SessionManager.getInstance().getSession(context);           
	        if (sessionInfo != null) {    
	            return sessionInfo.getSessionId();
	        } else {
	            return sessionId;
	        }
        }
        return sessionId;        
    }
    
    public void updateSessionTime(Context context) {
        PreferenceHelper helper = PreferenceHelper.getInstance(context);    
        helper.putLong(sessionTimeKey, System.currentTimeMillis());
    }
    
    private SessionRefreshPolicy sessionChecker;
    
    private SessionRefreshPolicy getSessionChecker() {    
    	if(sessionChecker == null){
    		// Created once and reused; the check runs on the application context.
    		sessionChecker = new SessionRefreshPolicy() {                                
                @Override  
                public boolean shouldRefresh(Context context) {                          
                    return isSessionExpired(context.getApplicationContext());  
                }  
            };
    	}
    	return sessionChecker;
    }
    
    public void reportSession(Context context, String sessionId) {
        
        SessionInfo sessionInfo = 
        		SessionManager.getInstance().refreshSession(
        				context, 
        				getSessionChecker());
        
        // Only a new session triggers reporting; the startup report uses the sessionId argument,
        // while the journal service gets the refreshed session's id.
        if (sessionInfo != null && sessionInfo.isNew()) {
            BIJournalService.updateSession(
            		context, sessionInfo.getSessionId());
            
            JournalReporter.getInstance().sendStartUpWithAppKey(sessionId);
        }
    }
    
    public void setSessionId(String sessionId)
    {
    	// Null or empty ids are ignored, so once set the id cannot be cleared.
    	if(!TextUtils.isEmpty(sessionId))
    		this.sessionId = sessionId;
    }
    
}
