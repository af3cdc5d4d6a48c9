package app.upload;

import android.content.Context;
import android.telephony.TelephonyManager;

import bi.api.model.BiHeader;
import bi.device.DeviceInfo;
import sdk.device.DeviceInfoUtil;

import com.quavivik.common.util.DeviceUtils;

/**
 * 基础信息工厂。
 */
public class BaseInfoFactory {
    /**
     * 创建基础实体对象。
     *
     * @param context Context 上下文。
     * @param appKey  String 产品线名称。
     * @return BiHeader 基础实体对象。
     */
    public static BiHeader createBaseInfo(Context context, String appKey) {
        // 上下文为空则返回为空
        if (context == null) {
            // Without a context no device field can be read, so callers get null instead of a
            // partly filled header.
            return null;
        }
        // 实例化对象
        BiHeader info = new BiHeader();
        // 设置channelId
        info.setChannel(DeviceInfo.getChannel(context));
        // 本地版本号
        info.setVersion(DeviceUtils.getVersionName(context));
        // 用户id
        info.setUserID(LoginPrefs.getUserId());
        // 时间戳
        info.setTimestamp(System.currentTimeMillis());
        // Android版本好
        info.setOSVersion(DeviceInfo.getOsVersion());
        // 网络类型
        info.setNetwork(DeviceInfo.getUuid(context));
        // 运营商号
        info.setMCCMNC(getOperator(context));
        // 时间
        info.setTime(TimeUtil.getTime());
        // 跟踪码
        info.setTracetNo(DeviceInfoUtil.getEncodedDeviceId(context));
        // 应用分类key
        info.setAppKey(appKey);
        // 终端标识符
        info.setDeviceID(DeviceInfo.getDeviceId(context));
        // 设备名
        info.setDeviceName(DeviceUtils.getDeviceName());
        // 分辨率
        info.setResolution(DeviceInfo.getScreenSize().toString());

        // The timestamp and time fields record when this header was built, not when the reported
        // event happened.
        return info;
    }

    static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperator();
    }
}
