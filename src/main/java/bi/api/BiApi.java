package bi.api;

import android.content.Context;

import bi.api.callback.BiCallback;
import bi.api.model.BiData;
import bi.api.model.BiHeader;
import bi.api.model.BiParams;
import bi.api.model.BiResponse;

import java.io.File;

/**
 * Contract for the BI backend registered through BiManager. Until one is registered, BiManager
 * hands out a no-op version whose getHeader, getParams, getSessionId and getUserId return null and
 * whose getSdkVersion returns an empty string, so callers must allow for those results. Every
 * lookup through BiManager also calls setPageName with the requested tag, so an implementation
 * sees that call before any other method on each lookup, with "" for the default lookup.
 */
public interface BiApi {

    /**
     * 设置sessionId
     * @param sessionId sessionId
     */
    void setSessionId(String sessionId);

    /**
     * 设置渠道标识
     * @param channel 渠道标识
     */
    void setChannel(String channel);

    /**
     * 通知SDK页面进入 onResume
     *
     * @param context the context
     */
    void onResume(Context context);

    /**
     * 通知SDK页面进入 onPause
     *
     * @param context the context
     */
    void onPause(Context context);

    /**
     * 设置页面名称,
     *
     * @param name   页面名称
     */
    void setPageName(String name);

    /**
     * 页面结束时调用
     *
     * @param pageName 页面名称
     */
    void onPageEnd(String pageName);

    /**
     * 初始化
     * @param context  Context 上下文
     */
    void init(Context context);

    /**
     * 记录事件
     *
     * @param context   the context
     * @param eventId   事件编号
     * @param duration  操作时长
     * @param count     次数
     * @param eventType 类型编号
     * @param eventLabel 事件标签
     * @param eventTriggerCount 事件当前次数
     * @param eventData 参数数据
     */
    void logEvent(Context context, String eventId, long duration, long count, String eventLabel, int eventType,
                  String eventTriggerCount, String eventData);



    /**
     * 上报数据
     *
     * @param context context
     * @param data    数据
     */
    void logData(Context context, BiData data);


    /**
     * 获取 {@link BiHeader}
     *
     * @param context the context
     * @return {@link BiHeader}
     */
    BiHeader getHeader(Context context);

    /**
     * 获取 {@link BiParams}
     *
     * @param context the context
     * @return {@link BiParams}
     */
    BiParams getParams(Context context);

    /**
     * 设置自定义参数
     *
     * @param key the key
     * @param value the value
     */
    void setParam(String key, String value);

    /**
     * 记录事件
     *
     * @param context the context
     * @param data    the bi data
     */
    void onEvent(Context context, BiData data);

    /**
     * 处理错误信息
     *
     * @param context the context
     * @param data    the bi data
     */
    void logError(Context context, BiData data);

    /**
     * 处理页面级别的信息
     * @param context the context
     * @param data    the bi data
     */
    void logPage(Context context, BiData data);

    /**
     * 获取版本号
     *
     * @return the sdk version.
     */
    String getSdkVersion();

    /**
     * 获取sessionId
     *
     * @return the sessionId.
     */
    String getSessionId();

    /**
     * 获取userId
     *
     * @return the userId.
     */
    String getUserId();

    /**
     * 记录跟踪事件
     *
     * @param module 模块
     * @param data   the bi data
     */
    void logTrace(String module, BiData data);

    /**
     * 上传文件
     *
     * @param context        the context
     * @param fileModuleName 文件所属模块名
     * @param file           要上传的文件
     * @param callback       结果回调
     */
    void uploadFile(Context context, String fileModuleName, File file, BiCallback<BiResponse> callback);

    /**
     * 根据id清除session
     * @param id session id
     */
    void clearSession(String id);
}
