/*
 * Keeps one session id in a lazily created singleton and hands it out wrapped in a SessionInfo. A
 * new id is the MD5 digest of the device id joined with the current time, and it is written to
 * preferences under SAVE_KEY each time one is made. refreshSession makes a new id when the
 * supplied policy asks for one, and also when the cached id is still empty. getSession is the same
 * call with no policy. The id lives in the singleton's field, so callers of getInstance all see
 * the last id created.
 */
package app.session2;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

import app.util.FileNameUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionManager  
{  
    /**  
     * Session缓存Key  
     */  
    public static final String SAVE_KEY = "bi_session_save";  
  
    /**  
     * 管理器实例  
     */  
    private static volatile SessionManager instance;  
  
    /**  
     * SessionId  
     */  
    private String sessionId;  
  
    /**  
     * 构造函数（禁止外部直接new实例化）  
     */  
    private SessionManager()  
    {  
    }  
  
    /**  
     * 获取Session管理器实例  
     */  
    public static SessionManager getInstance()  
    {  
        // The first check avoids taking the lock once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each creating an instance. The
        // volatile field makes the fully built instance visible to other threads.
        if (null == instance)  
        {  
            synchronized (SessionManager.class)  
            {  
                if (null == instance)  
                {  
                    instance = new SessionManager();  
                }  
            }  
        }  
        return instance;  
    }  
  
    /**  
     * 创建新的Session，并保存  
     */  
    private String createAndSaveSession(Context context)  
    {  
        // 生成新的Session  
        String session = Digests.Md5Digest.md5(DeviceUtils.getDeviceID(context) + DateUtil.currentTimestamp());  
        // 保存新的Session  
        PreferenceHelper.getInstance(context).putString(SAVE_KEY, session);  
        return session;  
    }  
  
    /**  
     * 获取Session，不带更新策略  
     *   
     * @return SessionInfo  
     */  
    public SessionInfo getSession(Context context)  
    {  
        // A null policy skips the refresh branch, so this creates an id only when none is cached
        // yet.
        return refreshSession(context, null);  
    }  
  
    /**  
     * 更新Session，并且获取，根据更新策略  
     *   
     * @return SessionInfo  
     */  
    public SessionInfo refreshSession(Context context, SessionRefreshPolicy refreshPolicy)  
    {  
        // 是否需要更新标志位（默认为false）  
        boolean needRefresh = false;  
        // 如果更新策略被设置（需要实时更新）  
        if (null != refreshPolicy)  
        {  
            // 根据更新策略，返回是否需要更新  
            needRefresh = refreshPolicy.shouldRefresh(context);  
            // 需要更新  
            if (needRefresh)  
            {  
                // The new id replaces the cached one and is persisted. This is the only path that
                // makes isNew true.
                sessionId = createAndSaveSession(context);  
            }  
        }  
  
        // 无论上面过程是否有生成Session，这里都需要判断一次如果为空需要的话，就现场生成  
        if (TextUtils.isEmpty(sessionId))  
        {  
            // Covers the first call when no refresh was requested. An id created here still
            // reports isNew as false, because needRefresh was never set.
            sessionId = createAndSaveSession(context);  
        }  
  
        // 构建SessionInfo，并返回  
        SessionInfo sessionInfo = new SessionInfo();  
        sessionInfo.setSessionId(sessionId);  
        sessionInfo.setNew(needRefresh);  
        return sessionInfo;  
    }  
  
    /**  
     * Session信息载体  
     */  
    public static class SessionInfo  
    {  
        private String sessionId;  
  
        private boolean isNew = false;  
  
        public String getSessionId()  
        {  
            return sessionId;  
        }  
  
        public boolean isNew()  
        {  
            return isNew;  
        }  
  
        public void setNew(boolean isNew)  
        {  
            this.isNew = isNew;  
        }  
  
        public void setSessionId(String sessionId)  
        {  
            this.sessionId = sessionId;  
        }  
    }  
  
    public static interface SessionRefreshPolicy  
    {  
        /**  
         * 是否生成一个新的sessionId?  
         */  
        boolean shouldRefresh(Context context);  
    }  
  
    /**  
     * 时间工具类  
     */  
    public static class DateUtil  
    {  
        /**
         * The time has one-second resolution, so two ids made on one device within the same second
         * hash the same input and come out identical.
         */
        private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";  
  
        /**  
         * 获取当前时间，格式 yyyy-MM-dd HH:mm:ss  
         */  
        public static String currentTimestamp()  
        {  
            Date date = new Date();  
            // A new formatter is built on every call, so no SimpleDateFormat, which holds mutable
            // state, is shared between callers. The default locale and time zone apply.
            SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);  
            return df.format(date);  
        }  
    }  
  
    /**  
     * 摘要算法  
     */  
    public static class Digests  
    {  
  
        /**  
         * MD5摘要算法  
         */  
        public static class Md5Digest  
        {  
  
            /**  
             * 摘要算法类型  
             */  
            public static final String ALGORITHM = "MD5";  
  
            /**  
             * MD5计算摘要  
             */  
            public static String md5(String text)  
            {  
                // This stays empty if the MD5 algorithm is unavailable, because the exception is
                // only printed.
                String digest = "";  
                try  
                {  
                    MessageDigest md = MessageDigest.getInstance(Md5Digest.ALGORITHM);  
                    md.update(text.getBytes());  
                    digest = FileNameUtils.bytesToHex(md.digest());  
                }  
                catch (NoSuchAlgorithmException e)  
                {  
                    e.printStackTrace();  
                }  
                return digest;  
            }  
        }  
    }  
}
