package app.upload;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import analytics.payload.CellInfo;
import analytics.payload.log.ActivityLog;
import analytics.payload.log.ClientLog;
import analytics.payload.log.ErrorLog;
import analytics.payload.log.EventLog;
import analytics.payload.log.LogFile;

import bi.api.model.BiData;
import bi.api.model.BiJournalData;
import bi.api.model.BiParams;
import bi.device.CountRecorder;
import bi.device.DeviceInfo;
import bi.device.SessionTracker;

import com.quavivik.common.util.DeviceUtils;

import java.util.Locale;

import sdk.device.DeviceInfoUtil;

/**
 * 生成上报日志数据。
 */
public class EventRequestFactory {
    /**
     * 由数据采集数据生成JOURNAL日志数据。
     *
     * @param context Context BI SDK上下文。
     * @param data    BiData 数据采集数据。
     * @return BiJournalData JOURNAL日志数据。
     */
    public static BiJournalData createLogModel(Context context, BiData data) {
        // 定义数据实体
        BiJournalData journal = new BiJournalData();

        // A null data still yields an empty journal, never null. The context argument is not read
        // here.
        if (data != null) {
            journal.setEventID(data.getEventId());
            journal.setEventType(data.getEventType());

            journal.setEventData(data.getEventData());
            journal.setExtraData(data.getExtraData());

            journal.setUploadFile(data.getFile());
            journal.setStacktrace(data.getStacktrace());

            journal.setActivityName(data.getActivityName());
            journal.setCount(data.getCount());

            journal.setDuration(data.getDuration());
            journal.setEventLabel(data.getEventLabel());

            journal.setEventTriggerCount(data.getEventTriggerCount());
            journal.setErrorProjectType(data.getErrorProjectType());
        }

        return journal;
    }

    /**
     * 根据日志类别构造日志实体。
     *
     * @param context Context BI SDK上下文。
     * @param journal BiJournalData JOURNAL日志数据。
     * @return Object 日志实体对象。
     */
    public static Object buildLogByType(Context context, BiJournalData journal) {
        // 根据类别，区分不同类型
        switch (journal.getLogType()) {
            // A null log type makes the enum switch throw NullPointerException, so journal and its
            // type must be set.
            case CLIENT:
                return buildClientLog(context, journal);
            // Activity duration runs from the journal timestamp to the moment this log is built.
            case ACTIVITY:
                return buildActivityLog(context, journal);
            case EVENT:
                return buildEventLog(context, journal);
            case ERROR:
                return buildErrorLog(context, journal);
            case UPLOAD_FILE:
                return buildUploadLog(context, journal);
            default:
                // Unmatched types return the journal unchanged, so callers must check the runtime
                // type of the result.
                return journal;
        }
    }

    /**
     * 构造活动参数。
     *
     * @param context Context BI SDK上下文。
     * @param journal BiJournalData JOURNAL日志数据。
     * @return BiParams 参数包。
     */
    public static BiParams buildActivityExtra(Context context, BiJournalData journal) {
        // 构建公共参数
        BiParams extra = buildCommonParams(context, journal);

        // 系统行为分析时的活动唯一索引
        extra.put("analytics_index", String.valueOf(CountRecorder.incrementCount(context, CountRecorder.CounterType.TOTAL)));
        // 在session内绑定活动次数
        extra.put("analytics_session_index", String.valueOf(CountRecorder.incrementCount(context, CountRecorder.CounterType.ACTIVITY)));
        // LoginType
        extra.put("__logintype__", LoginPrefs.getLoginType());

        // Each call advances the TOTAL and ACTIVITY counters. Building extras twice for one log
        // leaves a gap in both indexes.
        return extra;
    }

    /**
     * 构造客户端参数。
     *
     * @param context Context BI SDK上下文。
     * @param journal BiJournalData JOURNAL日志数据。
     * @return BiParams 参数包。
     */
    public static BiParams buildClientExtra(Context context, BiJournalData journal) {
        // 构建公共参数
        BiParams extra = buildCommonParams(context, journal);

        // 系统行为分析时的活动唯一索引
        extra.put("analytics_index", String.valueOf(CountRecorder.incrementCount(context, CountRecorder.CounterType.TOTAL)));
        // 客户端计数
        extra.put("analytics_client_index", String.valueOf(CountRecorder.incrementCount(context, CountRecorder.CounterType.CLIENT)));
        // LoginType
        extra.put("__logintype__", LoginPrefs.getLoginType());
        // BSSID
        extra.put("bssid", DeviceInfo.getDeviceToken(context));
        // 基站点信息
        CellInfo cellInfo = CellInfo.collect(context);
        // CellInfo is collected once, so all five cell fields come from the same snapshot.
        extra.put("cid", cellInfo.getCid());
        extra.put("lac", cellInfo.getLac());
        extra.put("mnc", cellInfo.getMnc());
        extra.put("mcc", cellInfo.getMcc());
        extra.put("neighboring", cellInfo.getNeighboringList());
        // 已安装的相关应用包名
        extra.put("installed", ProcessUtil.getPrefixedPackages(context));

        // Each call advances the TOTAL and CLIENT counters, so it must run once per client log.
        return extra;
    }

    /**
     * 构造公共上报参数。
     */
    @NonNull
    public static BiParams buildCommonParams(Context context, BiJournalData journal) {
        // 声明参数包
        BiParams extra = new BiParams();

        // IMEI
        extra.put("imei", DeviceInfo.getNetworkType(context));
        // 获取Android ID
        extra.put("android_id", DeviceUtils.getAndroidId(context));
        // Wi-Fi MAC
        extra.put("wifi_mac", DeviceInfo.getAppId(context));
        // 获取 Serial
        extra.put("serial", DeviceInfo.getSerial(context));
        // 获取 Serial
        extra.put("serial_num", DeviceInfo.getHardwareName());
        // 获取 uuid
        extra.put("uuid", DeviceInfo.getPersistentUuid(context));
        // 默认增加SDK版本号
        extra.put("bisdk_version", SdkInfoHelper.getSdkVersion());
        // sessionID
        extra.put("session_id", SessionTracker.getInstance().getSessionId(context));
        // 收到的字节数
        extra.put("rx_byte", DeviceInfo.getRxBytes(context));
        // 发出的字节数
        extra.put("tx_byte", DeviceInfo.getTxBytes(context));
        // 完整trace
        extra.put("tracet_no", DeviceInfoUtil.getEncodedTraceId(context));
        // OAID
        extra.put("oaid", DeviceInfo.getUserId());

        // Caller extra data is put after the built-in fields, so for a duplicate key the caller's
        // value is put last.
        if (journal.getExtraData() != null) {
            extra.putAll(journal.getExtraData());
        }
        // This uses android.util.Log directly, so it is not gated by BiLogger's debug check.
        Log.e("TRACET", "ExtraJson => " + extra.toString());

        // The result is always a fresh BiParams, never null, which matches the @NonNull contract.
        return extra;
    }

    /**
     * 构造ERROR的参数。
     *
     * @param context Context BI SDK上下文。
     * @param journal BiJournalData JOURNAL日志数据。
     * @return BiParams 参数包。
     */
    public static BiParams buildErrorExtra(Context context, BiJournalData journal) {
        // 构建公共参数
        return buildCommonParams(context, journal);
    }

    /**
     * 构造事件参数。
     *
     * @param context Context BI SDK上下文。
     * @param journal BiJournalData JOURNAL日志数据。
     * @return BiParams 参数包。
     */
    public static BiParams buildEventExtra(Context context, BiJournalData journal) {
        // 构建公共参数
        BiParams extra = buildCommonParams(context, journal);

        // 系统行为分析时的事件唯一索引
        extra.put("analytics_index", String.valueOf(CountRecorder.incrementCount(context, CountRecorder.CounterType.TOTAL)));
        // 在session内绑定事件次数
        extra.put("analytics_event_index", String.valueOf(CountRecorder.incrementCount(context, CountRecorder.CounterType.EVENT)));

        // Each call advances the TOTAL and EVENT counters.
        return extra;
    }

    // 以下，构造各种log。

    private static ActivityLog buildActivityLog(Context context, BiJournalData journal) {
        // 实例化ActivityLog
        ActivityLog model = new ActivityLog();
        // 设置activity的名称
        model.setActivityName(journal.getActivityName());
        // 设置SessionID
        model.setSessionID(SessionTracker.getInstance().getSessionId(context));
        // 设置StartTime
        model.setStartMillis(TimeUtil.convertMillis(journal.getTimeStamp()));
        // 设置EndTime
        model.setEndMillis(TimeUtil.convertMillis(System.currentTimeMillis()));
        // 设置 duration
        model.setDuration(System.currentTimeMillis() - journal.getTimeStamp());
        // 额外参数
        model.setExtJson(buildActivityExtra(context, journal));
        // 设置channelId
        model.setChannel(DeviceInfo.getChannel(context));
        // 本地版本号
        model.setVersion(DeviceUtils.getVersionName(context));
        // 用户id
        model.setUserID(LoginPrefs.getUserId());
        // 时间戳
        model.setTimestamp(System.currentTimeMillis());
        // Android版本好
        model.setOSVersion(DeviceInfo.getOsVersion());
        // 网络类型
        model.setNetwork(DeviceInfo.getUuid(context));
        // 运营商号
        model.setMCCMNC(BaseInfoFactory.getOperator(context));
        // 时间
        model.setTime(TimeUtil.getTime());
        // 应用分类key
        model.setAppKey(journal.getAppKey());
        // 返回实例
        return model;
    }

    /**
     * buildClientExtra advances counters, and latitude and longitude are 0 when no location is
     * available. So 0,0 means unknown.
     */
    private static ClientLog buildClientLog(Context context, BiJournalData journal) {
        // 实例化ClientLog
        ClientLog model = new ClientLog();
        // IMSI
        model.setIMSI(DeviceInfo.getAndroidId(context));
        // Wi-Fi MAC
        model.setWifiMac(DeviceInfo.getAppId(context));
        // 获取制造商名称
        model.setManufacturer(Build.MANUFACTURER);
        // 获取设备型号
        model.setModel(Build.MODEL);
        // 获取设备的语言
        model.setLanguage(Locale.getDefault().getLanguage());
        // 是否有手机设备
        model.setMobileDevice(true);
        // 默认浏览器
        model.setDefaultBrowser(null);
        // 支持的Flash版本
        model.setFlashVersion(null);
        // 是否支持Java
        model.setJavaSupport(true);
        // 模块名称
        model.setModuleName(Build.PRODUCT);
        // IMEI
        model.setIMEI(DeviceInfo.getNetworkType(context));
        // 是否具有GPS
        model.setHaveGPS(DeviceUtils.hasGps(context));
        // 是否具有蓝牙功能
        model.setHaveBlueteeth(DeviceUtils.hasBluetooth(context));
        // 是否有Wi-Fi功能
        model.setHaveWifi(DeviceUtils.hasWifi(context));
        // 是否含有重力传感器
        model.setHaveGravity(DeviceUtils.hasGravitySensor(context));
        // 设置位置信息
        Location location = DeviceInfo.getLocation(context);
        // 纬度
        model.setLatitude(location != null ? location.getLatitude() : 0);
        // 经度
        model.setLongitude(location != null ? location.getLongitude() : 0);
        // 测试是否越狱
        model.setJailBroken(DeviceUtils.isRooted());
        // 额外参数
        model.setExtJson(buildClientExtra(context, journal));
        // 设置channelId
        model.setChannel(DeviceInfo.getChannel(context));
        // 本地版本号
        model.setVersion(DeviceUtils.getVersionName(context));
        // 用户id
        model.setUserID(LoginPrefs.getUserId());
        // 时间戳
        model.setTimestamp(System.currentTimeMillis());
        // Android版本好
        model.setOSVersion(DeviceInfo.getOsVersion());
        // 网络类型
        model.setNetwork(DeviceInfo.getUuid(context));
        // 运营商号
        model.setMCCMNC(BaseInfoFactory.getOperator(context));
        // 时间
        model.setTime(TimeUtil.getTime());
        // 应用分类key
        model.setAppKey(journal.getAppKey());
        // 返回实例
        return model;
    }

    /**
     * Errors use only the common params, so they consume no analytics_index value.
     */
    private static ErrorLog buildErrorLog(Context context, BiJournalData journal) {
        // 实例化ErrorLog
        ErrorLog model = new ErrorLog();
        // 设置activity的名称
        model.setActivityName(journal.getActivityName());
        // 设置projectType
        model.setProjectType("100");
        // 设置堆栈数据
        model.setStacktrace(journal.getStacktrace());
        // 额外参数
        model.setExtJson(buildErrorExtra(context, journal));
        // 设置channelId
        model.setChannel(DeviceInfo.getChannel(context));
        // 本地版本号
        model.setVersion(DeviceUtils.getVersionName(context));
        // 用户id
        model.setUserID(LoginPrefs.getUserId());
        // 时间戳
        model.setTimestamp(System.currentTimeMillis());
        // Android版本好
        model.setOSVersion(DeviceInfo.getOsVersion());
        // 网络类型
        model.setNetwork(DeviceInfo.getUuid(context));
        // 运营商号
        model.setMCCMNC(BaseInfoFactory.getOperator(context));
        // 时间
        model.setTime(TimeUtil.getTime());
        // 应用分类key
        model.setAppKey(journal.getAppKey());
        // 返回实例
        return model;
    }

    /**
     * An empty event type falls back to "1100". buildEventExtra advances the TOTAL and EVENT
     * counters once per call.
     */
    private static EventLog buildEventLog(Context context, BiJournalData journal) {
        // 实例化EventLog
        EventLog model = new EventLog();
        // 设置SessionID
        model.setSessionID(SessionTracker.getInstance().getSessionId(context));
        // 设置activity的名称
        model.setActivity(journal.getActivityName());
        // 设置eventID
        model.setEventID(journal.getEventID());
        // 设置EventType
        model.setEventType(TextUtils.isEmpty(journal.getEventType()) ? "1100" : journal.getEventType());
        // 设置Label字段
        model.setLabel(journal.getEventLabel());
        // 设置EventTriggerCount字段
        model.setEventTriggerCount(journal.getEventTriggerCount());
        // 设置EventJson
        model.setEventJson(journal.getEventData());
        // 额外参数
        model.setExtJson(buildEventExtra(context, journal));
        // 设置channelId
        model.setChannel(DeviceInfo.getChannel(context));
        // 本地版本号
        model.setVersion(DeviceUtils.getVersionName(context));
        // 用户id
        model.setUserID(LoginPrefs.getUserId());
        // 时间戳
        model.setTimestamp(System.currentTimeMillis());
        // Android版本好
        model.setOSVersion(DeviceInfo.getOsVersion());
        // 网络类型
        model.setNetwork(DeviceInfo.getUuid(context));
        // 运营商号
        model.setMCCMNC(BaseInfoFactory.getOperator(context));
        // 时间
        model.setTime(TimeUtil.getTime());
        // 应用分类key
        model.setAppKey(journal.getAppKey());
        // 返回实例
        return model;
    }

    /**
     * journal.getUploadFile() is dereferenced, so a journal without a file throws
     * NullPointerException here. Upload logs carry no extra params.
     */
    private static Object buildUploadLog(Context context, BiJournalData journal) {
        // 文件上传
        LogFile model = new LogFile();
        // 设置实体路径
        model.setFilePath(journal.getUploadFile().getPath());
        // 设置channelId
        model.setChannel(DeviceInfo.getChannel(context));
        // 本地版本号
        model.setVersion(DeviceUtils.getVersionName(context));
        // 用户id
        model.setUserID(LoginPrefs.getUserId());
        // 时间戳
        model.setTimestamp(System.currentTimeMillis());
        // Android版本好
        model.setOSVersion(DeviceInfo.getOsVersion());
        // 网络类型
        model.setNetwork(DeviceInfo.getUuid(context));
        // 运营商号
        model.setMCCMNC(BaseInfoFactory.getOperator(context));
        // 时间
        model.setTime(TimeUtil.getTime());
        // 应用分类key
        model.setAppKey(journal.getAppKey());
        // 返回实例
        return model;
    }
}
