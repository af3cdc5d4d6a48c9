/*
 * Keeps the signed-in user's info in memory and mirrors it as JSON in preferences. It also
 * remembers a short list of recently used login names. login, updateUserInfo and logout replace
 * the held info, tell registered listeners in registration order, then persist the change. login
 * and logout also push the user id and token into the SdkConfig singleton. The context is taken
 * from SdkConfig when an instance is built, so SdkConfig needs its application set first.
 */
package app.account2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.common.preference.PreferenceHelper;

import app.core.SdkConfig;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AccountManager<USERINFO extends UserInfo> {
    private static final String TAG = "AccountManager";

    public interface AccountListener<DATA extends UserInfo> {
        void onLogin(DATA userInfo);

        void onLogout();

        void onUpdate(DATA userInfo);
    }

    public interface UserInfoCallback<DATA extends UserInfo> {
        void onChanged(DATA userInfo);
    }

    private static final String USER_NAME_LIST_KEY = "accountmanager_user_name_list";
    private static final String USER_INFO_KEY = "accountmanager_userinfo";

    private static final String NULL_DEFAULT = null;
    private static final int DEFAULT_MAX_USER_NAMES = 5;

    /**
     * Restored from preferences in the constructor and set to null by logout.
     */
    private USERINFO userInfo;

    /**
     * The callbacks iterate this list directly, so a listener should not add or remove listeners
     * from inside onLogin, onLogout or onUpdate.
     */
    private List<AccountListener<USERINFO>> listeners = new ArrayList<AccountListener<USERINFO>>();

    private int maxUserNames = DEFAULT_MAX_USER_NAMES;

    private Context context = SdkConfig.getInstance().getContext();

    /**
     * classType tells the JSON parser which concrete user type to build from the stored string.
     */
    public AccountManager(Class<USERINFO> classType) {
        String json = PreferenceHelper.getInstance(context).getString(USER_INFO_KEY,
                NULL_DEFAULT);
        userInfo = JsonUtils.fromJson(json, classType);
    }

    public abstract boolean checkContext(Context context);

    private void saveUserInfo() {
        PreferenceHelper.getInstance(context).putString(USER_INFO_KEY,
                JsonUtils.toJson(userInfo));
    }

    /**
     * The list keeps the most recent name last: a name already present moves to the end. For
     * example, adding a to [a,b,c] gives [b,c,a]. With the default limit 5, adding f to
     * [a,b,c,d,e] gives [b,c,d,e,f].
     */
    public void addUserName(String userName) {
        List<String> names = getUserNameList();
        if (names == null) {
            names = new ArrayList<String>();
        }
        if (names.contains(userName)) {
            names.remove(userName);
        }
        names.add(userName);

        // 删除旧的登录名
        if (names.size() > maxUserNames) {
            // Only one entry is dropped per call, so after setMaxUserNames lowers the limit, a
            // longer stored list shrinks by one per added name.
            names.remove(0);
        }

        PreferenceHelper.getInstance(context).putString(USER_NAME_LIST_KEY,
                JsonUtils.toJson(names));
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Returns null rather than an empty list when nothing has been stored.
     */
    public List<String> getUserNameList() {
        String jsonResult = PreferenceHelper.getInstance(context).getString(USER_NAME_LIST_KEY, "");

        if (TextUtils.isEmpty(jsonResult)) {
            return null;
        } else {
            return JsonUtils.fromJson(jsonResult,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
        }
    }

    public USERINFO getUserInfo() {
        return userInfo;
    }

    public abstract String getUserName();

    public abstract long getUserId();

    public abstract String getUserToken();

    public abstract boolean isLoggedIn();

    public abstract boolean isCurrentUser(long uid);

    /**
     * userInfo must be non-null. Listeners run before the info is saved and before SdkConfig gets
     * the new id and token, so SdkConfig still holds the old values during onLogin.
     */
    public void login(USERINFO userInfo) {
        this.userInfo = userInfo;

        for (AccountListener<USERINFO> listener : listeners) {
            listener.onLogin(this.userInfo);
        }

        saveUserInfo();

        SdkConfig.getInstance().setUserId(this.userInfo.getId());
        SdkConfig.getInstance().setAccessToken(this.userInfo.getToken());
    }

    /**
     * Listeners see getUserInfo() return null. The id 0 and null token passed to SdkConfig are
     * persisted there too.
     */
    public void logout() {
        userInfo = null;

        for (AccountListener<USERINFO> listener : listeners) {
            listener.onLogout();
        }

        PreferenceHelper.getInstance(context).remove(USER_INFO_KEY);

        SdkConfig.getInstance().setUserId(0);
        SdkConfig.getInstance().setAccessToken(null);
    }

    /**
     * Null listeners and ones already registered (by equals) are ignored.
     */
    public void addListener(AccountListener<USERINFO> listener) {
        if (listener != null) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    /**
     * Zero or negative limits are ignored, keeping the previous value.
     */
    public void setMaxUserNames(int limit) {
        if (limit > 0)
            maxUserNames = limit;
    }

    public abstract void onUserInfoChanged(USERINFO preUserInfo,
                                           USERINFO currentUserInfo);

    public abstract void requestUserInfo(UserInfoCallback<USERINFO> callback);

    public void removeListener(AccountListener<USERINFO> listener) {
        listeners.remove(listener);
    }

    /**
     * 更新用户信息
     *
     * @param userInfo
     */
    public void updateUserInfo(USERINFO userInfo) {
        // The subclass hook sees the old and new info before listeners are told and before the new
        // info is written to preferences.
        USERINFO preUserInfo = this.userInfo;
        this.userInfo = userInfo;
        onUserInfoChanged(preUserInfo, userInfo);

        for (AccountListener<USERINFO> listener : listeners) {
            listener.onUpdate(this.userInfo);
        }

        saveUserInfo();
    }

}
