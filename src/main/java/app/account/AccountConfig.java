/*
 * Holds the account module's settings in one instance created at class load. The login key, login
 * secret and register source are read lazily from application meta-data through MetaDataReader and
 * cached, while the app key and tag are read again on every call. Setters can override the cached
 * values. setTheme passes a style to AccountTheme, which resolves it with this instance's context,
 * so getContext() must already return one.
 */
package app.account;

import android.app.Application;
import android.text.TextUtils;

import app.core.AppModule;
import app.core.SdkConfig;
import app.util.MetaDataReader;

public class AccountConfig extends AppModule
{
    public static final String APP_KEY_NAME = "ANS_APPKEY";
    public static final String LOGIN_KEY_NAME = "HJ_LOGIN_KEY";
    public static final String LOGIN_SECRET_NAME = "HJ_LOGIN_SECRET";
    public static final String TAG_NAME = "ANS_TAG";
    public static final String REGISTER_SOURCE_NAME = "HJ_REGISTER_SOURCE";

    public static final String ACTION_LOGIN_SUCCESS = "com.quavivik.account.ACTION_LOGIN_SUCCESS";

    public static final String ACTION_LOGOUT_SUCCESS = "com.quavivik.account.ACTION_LOGOUT_SUCCESS";

    public static final String ACTION_KEEP_TRIAL = "com.quavivik.account.ACTION_KEEP_TRIAL";

    /**
     * activity 步骤处理标志
     */
    @Deprecated
    public static final int REQUEST_CODE_100 = 100;
    /**
     * activity 步骤处理标志
     */
    @Deprecated
    public static final int REQUEST_CODE_101 = 101;

    /**
     * activity 步骤处理标志
     */
    @Deprecated
    public static final int REQUEST_CODE_102 = 102;

    /**
     * activity 步骤处理标志
     */
    @Deprecated
    public static final int REQUEST_CODE_103 = 103;

    /**
     * Created when the class loads; the private constructor makes getInstance the only way to
     * reach it.
     */
    private static AccountConfig INSTANCE = new AccountConfig();

    private String loginKey;

    private String loginSecret;

    private String registerSource;

    private AccountConfig()
    {
    }

    public static AccountConfig getInstance()
    {
        return INSTANCE;
    }

    public String getLoginTag()
    {
        return getTag();
    }

    public String getAppKey()
    {
        return MetaDataReader.getMetaData(getContext(), APP_KEY_NAME);
    }

    public String getLoginKey()
    {
        // Only a non-empty result is cached, so a null or empty result is looked up again on the
        // next call. getLoginSecret and getRegisterSource follow the same pattern.
        if (TextUtils.isEmpty(loginKey))
        {
            loginKey = MetaDataReader.getMetaData(getContext(), LOGIN_KEY_NAME);
        }
        return loginKey;
    }

    public String getLoginSecret()
    {
        if (TextUtils.isEmpty(loginSecret))
        {
            loginSecret = MetaDataReader.getMetaData(getContext(), LOGIN_SECRET_NAME);
        }
        return loginSecret;
    }

    public String getTag()
    {
        String tag = MetaDataReader.getMetaData(getContext(), TAG_NAME);
        // A literal "null" string is handled like a missing tag and replaced by the built-in
        // default. The channel is always appended, e.g. tag "abc" with channel "web" gives
        // "abc_web".
        if ("null".equals(tag))
        {
            tag = "";
        }

        if (TextUtils.isEmpty(tag))
        {
            tag = "and_jituan_mrzc";
        }

        return tag + "_" + SdkConfig.getInstance().getChannel();
    }

    public String getRegisterSource()
    {
        if (TextUtils.isEmpty(registerSource))
        {
            registerSource = MetaDataReader.getMetaData(getContext(), REGISTER_SOURCE_NAME);
        }
        return registerSource;
    }

    public void setTheme(int resId)
    {
        AccountTheme.applyTheme(resId);
    }

    public void setLoginKey(String loginKey)
    {
        // This setter and the next two ignore null or empty input, so none of them can clear a
        // value that was already set or cached.
        if (!TextUtils.isEmpty(loginKey))
        {
            this.loginKey = loginKey;
        }
    }

    public void setLoginSecret(String secret)
    {
        if (!TextUtils.isEmpty(secret))
        {
            this.loginSecret = secret;
        }
    }

    public void setRegisterSource(String registerSource)
    {
        if (!TextUtils.isEmpty(registerSource))
        {
            this.registerSource = registerSource;
        }
    }

    @Override
    public void onAttach(Application context)
    {
    }

    @Override
    public void onDetach()
    {
    }
}
