/*
 * Holds process-wide configuration for the QQ, Weibo, Weixin and Huawei SDKs in static fields.
 * Each string getter reads its value from application meta-data through MetaDataReader whenever it
 * finds the cached value empty. The set methods overwrite the cache, so a non-empty value set
 * before the first read wins over meta-data. The Weixin API object is built lazily on first use,
 * while the Weibo handler exists only after initWeiboSso has run.
 */
package share.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import app.util.MetaDataReader;
import com.sina.weibo.sdk.openapi.WeiboApi;
import com.sina.weibo.sdk.openapi.WeiboApiFactory;

public class ShareConfig {
    /**
     * Meta-data names passed to MetaDataReader by the matching getters.
     */
    public static final String huaweiAppIdName = "com.huawei.hms.client.appid";
    public static final String huaweiScopeName = "HUAWEI_SCOPE";
    public static final String qqKeyName = "QQ_KEY";
    public static final String qqScopeName = "QQ_SCOPE";
    public static final String weiboKeyName = "WEIBO_KEY";
    public static final String weiboScopeName = "WEIBO_SCOPE";
    public static final String weiboUrlName = "WEIBO_URL";
    public static final String weixinKeyName = "WEIXIN_KEY";
    public static final String weixinSecretName = "WEIXIN_SECRET";
    public static final String weixinScopeName = "WEIXIN_SCOPE";

    private static String huaweiAppId;
    private static String huaweiScope;
    private static String qqKey;
    private static String qqScope;
    private static String weiboKey;
    private static String weiboScope;
    private static String weiboUrl;
    private static String weixinKey;
    private static String weixinSecret;
    private static String weixinScope;

    /**
     * Guards initWeiboSso so the Weibo handler is created and registered once per process.
     */
    private static boolean weiboInited = false;
    private static WeiboApi weiboSsoHandler;

    private static IWXAPI wxApi;

    /**
     * 获取华为AppId
     *
     * @param context 任一上下文
     */
    public static String getHuaweiAppId(Context context) {
        // The check uses isEmpty, so a null or empty cached value causes a fresh meta-data read on
        // every call until a non-empty value is found. This includes a value set to empty through
        // setHuaweiConfig.
        if (TextUtils.isEmpty(huaweiAppId)) {
            huaweiAppId = MetaDataReader.getMetaData(context, huaweiAppIdName);
        }
        return huaweiAppId;
    }

    /**
     * 获取华为的Scope
     *
     * @param context 任一上下文
     */
    public static String getHuaweiScope(Context context) {
        if (TextUtils.isEmpty(huaweiScope)) {
            huaweiScope = MetaDataReader.getMetaData(context, huaweiScopeName);
        }
        return huaweiScope;
    }

    /**
     * 获取QQ_Key
     *
     * @param context 任一上下文
     */
    public static String getQqKey(Context context) {
        if (TextUtils.isEmpty(qqKey)) {
            qqKey = MetaDataReader.getMetaData(context, qqKeyName);
        }
        return qqKey;
    }

    /**
     * 获取QQ的Scope
     *
     * @param context 任一上下文
     */
    public static String getQqScope(Context context) {
        if (TextUtils.isEmpty(qqScope)) {
            qqScope = MetaDataReader.getMetaData(context, qqScopeName);
        }
        return qqScope;
    }

    /**
     * 创建Tencent实例
     *
     * @param context 调用者的上下文对象
     */
    public static Tencent createTencent(Context context) {
        // Creates a new instance on each call. It uses the QQ key, the application context, and an
        // authority string formed from the package name plus .fileProvider.
        return Tencent.createInstance(getQqKey(context), context.getApplicationContext(), context.getPackageName() + ".fileProvider");
    }


    /**
     * 获取Weibo适配器
     */
    public static WeiboApi getWeiboSsoHandler() {
        // Returns null until initWeiboSso has been called.
        return weiboSsoHandler;
    }

    /**
     * 获取weixin的Api
     *
     * @param context 调用者上下文
     */
    public static IWXAPI getWxApi(Context context) {
        // The instance is created once, with the Weixin key current at that moment, and registered
        // with that key; later calls to setWeixinConfig do not change it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), getWeixinKey(context), true);
            wxApi.registerApp(getWeixinKey(context));
        }
        return wxApi;
    }

    /**
     * 获取Weibo_Key
     *
     * @param context 任一上下文
     */
    public static String getWeiboKey(Context context) {
        if (TextUtils.isEmpty(weiboKey)) {
            weiboKey = MetaDataReader.getMetaData(context, weiboKeyName);
        }
        return weiboKey;
    }

    /**
     * 获取Weibo的Scope
     */
    public static String getWeiboScope(Context context) {
        if (TextUtils.isEmpty(weiboScope)) {
            weiboScope = MetaDataReader.getMetaData(context, weiboScopeName);
        }
        return weiboScope;
    }

    /**
     * 获取Weibo_URL
     *
     * @param context 任一上下文
     */
    public static String getWeiboUrl(Context context) {
        if (TextUtils.isEmpty(weiboUrl)) {
            weiboUrl = MetaDataReader.getMetaData(context, weiboUrlName);
        }
        return weiboUrl;
    }

    /**
     * 获取Weixin_Key
     *
     * @param context 任一上下文
     */
    public static String getWeixinKey(Context context) {
        if (TextUtils.isEmpty(weixinKey)) {
            weixinKey = MetaDataReader.getMetaData(context, weixinKeyName);
        }
        return weixinKey;
    }

    /**
     * 获取Weixin的Scope
     */
    public static String getWeixinScope(Context context) {
        if (TextUtils.isEmpty(weixinScope)) {
            weixinScope = MetaDataReader.getMetaData(context, weixinScopeName);
        }
        return weixinScope;
    }

    /**
     * 获取WeixinSecret
     *
     * @param context 任一上下文
     */
    public static String getWeixinSecret(Context context) {
        if (TextUtils.isEmpty(weixinSecret)) {
            weixinSecret = MetaDataReader.getMetaData(context, weixinSecretName);
        }
        return weixinSecret;
    }

    /**
     * Later calls do nothing, so only the first Activity passed is used, together with the key,
     * URL and scope read at that time.
     */
    public static void initWeiboSso(Activity context) {
        if (!weiboInited) {
            weiboSsoHandler = WeiboApiFactory.createApi(context);
            weiboSsoHandler.registerApp(context, new AuthInfo(context, getWeiboKey(context), getWeiboUrl(context), getWeiboScope(context)));
            weiboInited = true;
        }
    }

    /***
     * 微信是否已安装并且支持的API版本不低于0x22000001
     */
    public static boolean isWxAppInstalledAndSupported(Context context) {
        // Both the installed check and the version check must pass; the version check is skipped
        // when Weixin is not installed.
        return getWxApi(context).isWXAppInstalled() && getWxApi(context).getWXAppSupportAPI() >= 0x22000001;
    }

    /**
     * 微信支持的API版本是否不低于0x27000D00
     */
    public static boolean isWxApiSupportedV2(Context context) {
        return getWxApi(context).getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * 设置华为的配置
     *
     * @param appId AppId
     * @param scope 作用域
     */
    public static void setHuaweiConfig(String appId, String scope) {
        huaweiAppId = appId;
        huaweiScope = scope;
    }

    public static void setQqConfig(String key, String scope) {
        qqKey = key;
        qqScope = scope;
    }

    /**
     * A Weibo handler already registered by initWeiboSso keeps the values it was given.
     */
    public static void setWeiboConfig(String key, String scope, String url) {
        weiboKey = key;
        weiboScope = scope;
        weiboUrl = url;
    }

    /**
     * Overwrites the cached values; an IWXAPI already built by getWxApi keeps the key it was
     * registered with.
     */
    public static void setWeixinConfig(String key, String scope, String secret) {
        weixinKey = key;
        weixinScope = scope;
        weixinSecret = secret;
    }

}
