/*
 * Static, lazily cached accessors for device and app attributes used in BI reporting. Most getters
 * fill a static field on the first call that yields a non-null value and return it afterwards.
 * Only getDeviceId and getPersistentUuid are synchronized. The device id is resolved from memory,
 * then preferences, then freshly generated. getPersistentUuid reconciles it with an id pair kept
 * in a file by UuidStore, which can replace the stored device id. isAllowed always returns true,
 * so the getters it gates always proceed.
 */
package bi.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

import bi.api.BiManager;
import device.data.DeviceDataProvider;
import analytics.payload.ScreenSize;
import app.upload.NetworkTypeUtil;
import app.upload.SdkInfoHelper;
import app.util.MetaDataReader;
import app.image.util.ScreenUtils;

import java.util.List;

/**
 * 设备基本信息
 */
public class DeviceInfo {

	/**
	 * 获取应用进程名称
	 * @param context
	 * @return
	 */
	public static String getProcessName(Context context){
		// An empty string counts as unset, so an empty lookup result is retried on the next call.
		if(!TextUtils.isEmpty(processName)){
			return processName;
		}
		processName = DeviceDataProvider.getProcessName(context);
		return processName;
	}

	public static boolean hasPermission(Context context, String permission) {
		// True only when PackageManager reports PERMISSION_GRANTED for this package.
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private static String processName = "";

	private static int uid = -1;
	private static final int NO_VALUE = -1;
	/**
	 * The uid stays -1 if the lookup fails or throws, and because -1 equals NO_VALUE the lookup is
	 * retried on the next call.
	 */
	private static int readUid(Context context) {
		if (uid != NO_VALUE) return uid;
		try {
			if (context != null && context.getPackageManager() != null) {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					uid = applicationInfo.uid;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * 获取sessionKey
	 * @param context
	 * @return
	 */
	private static String sessionKey;

	public static String getSessionKey(Context context){
		if(sessionKey!=null){
			return sessionKey;
		}
		// Prefix and suffix are joined with "." and cached for the life of the process.
		sessionKey= DeviceUtils.getSessionKeyPrefix(context)+"."+DeviceUtils.getSessionKeySuffix(context);
		return sessionKey;
	}
	private static String deviceToken;
	public static String getDeviceToken(Context context){
		if(!isAllowed()){
			return "";
		}
		if(deviceToken!=null){
			return deviceToken;
		}
		// If getBssid returns null the field stays null and the next call fetches again.
		deviceToken=SdkInfoHelper.getBssid(context);
		return deviceToken;
	}

	private static String brand;

	public static String getBrand() {
		if (brand != null) {
			return brand;
		}
		brand = Build.BRAND;
		return brand;
	}

	private static String appKey;

	/**
	 * 获取 app key
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {
		if (appKey != null) {
			return appKey;
		}
		appKey = DeviceDataProvider.forModule("bi").getAppKey(context);
		return appKey;
	}

	/**
	 * 获取渠道
	 * @param context
	 * @return
	 */
	public static String getChannel(final Context context){
		// The channel is read from the metadata value ANS_CHANNEL; the result is never null.
		String channel = MetaDataReader.getMetaData(context, "ANS_CHANNEL");
		// Logs the raw value at error level on every call; the channel is not cached.
		Log.e("CHANNEL","BIChannel => "+channel);
		if(TextUtils.isEmpty(channel)){
			return "";
		}else{
			return channel;
		}
	}

	public static String getAppId(Context context) {
		if (appId != null) {
			return appId;
		}

		appId = DeviceDataProvider.forModule("bi").getAppId(context);
		return appId;
	}

	/**
	 * Doraemon设备的唯一标识码
	 */
	private static String deviceId;

	private static final String DEVICE_ID = "bi_preference_key_device_id";

	/**
	 * 获取设备唯一标识码
	 * @param context
	 * @return
	 */
	public static synchronized String getDeviceId(Context context) {


		//优先使用内存中保存的
		if (deviceId != null) {
			return deviceId;
		}

		// Synchronization keeps two threads from generating and storing different ids; an empty
		// stored string is treated as absent.
		String sharedDeviceId = PreferenceHelper.getInstance(context).getString(DEVICE_ID, "");
		//优先使用shared保存的
		if (!TextUtils.isEmpty(sharedDeviceId)) {
			deviceId = sharedDeviceId;
			return deviceId;
		} else {
			//获取新的deviceId
			deviceId = DeviceUtils.getDeviceID(context);
			// Persisting the new id lets later processes load it from preferences instead of
			// generating another.
			PreferenceHelper.getInstance(context).putString(DEVICE_ID, deviceId);
		}

		return deviceId;
	}

	/**
	 * 手机android_id
	 */
	private static String androidId;

	/**
	 * 获取手机androidId
	 *
	 * @param context
	 * @return
	 */
	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
		if (androidId != null) {
			return androidId;
		}
		androidId = DeviceDataProvider.forModule("bi").getAndroidId(context);
		return androidId;
	}

	private static String networkType;

	/**
	 * 获取网络类型
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		if (networkType != null) {
			return networkType;
		}
		try {
			// On exception "" is returned without caching, so the next call tries the provider
			// again.
			networkType = DeviceDataProvider.forModule("bi").getNetworkType(context);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return networkType;
	}

	private static Location location;
	private static final long LOCATION_CACHE_MS = 5000L;
	/**
	 * 获取Location的方法
	 *
	 * @param context
	 * @return Location对象
	 */
	public static Location getLocation(Context context) {
		long currentTime = System.currentTimeMillis();
		//缓存起始时间固定为0，缓存的Location实际不会被复用
		if (location != null && (currentTime - 0L) < LOCATION_CACHE_MS) {
			return location;
		}
		// Every call queries the provider and overwrites the static field.
		location = DeviceDataProvider.forModule("bi").getLocation(context);
		return location;
	}

	/**
	 * 获取当前的数据类型
	 *
	 * @return
	 */
	public static String getPlatform() {
		return "and";
	}

	private static String model;

	/**
	 * 获取手机型号
	 *
	 * @return
	 */
	public static String getModel() {
		if (model != null) {
			return model;
		}
		model = Build.MODEL;
		return model;
	}

	/**
	 * uuid
	 * @param context
	 * @return
	 */
	public static String getUuid(Context context) {
		if(!isAllowed()){
			return "";
		}
		// The result comes from NetworkTypeUtil.getNetworkType and is not cached here.
		return NetworkTypeUtil.getNetworkType(context);
	}

	/**
	 * 获得系统的版本信息
	 *
	 * @return
	 */
	private static String osVersion;

	public static String getOsVersion() {
		if(osVersion!=null){
			return osVersion;
		}
		osVersion = Build.VERSION.RELEASE;
		return osVersion;
	}

	private static ScreenSize screenSize;

	/**
	 * 获取屏幕尺寸
	 *
	 * @return
	 */
	public static ScreenSize getScreenSize() {
		if (screenSize != null) return screenSize;
		// Measured once; later changes in display size are not reflected.
		Point point = ScreenUtils.getDisplaySize();

		screenSize = new ScreenSize(point.x, point.y);

		return screenSize;
	}
	/**
	 * 获取手机序列号
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public static String getSerial(Context context) {
		try {
			return DeviceDataProvider.forModule("bi").getSerial(context);
		} catch (Throwable providerFailure) {
			try {
				// Fallback when the provider throws; "" only if reading Build.SERIAL also throws.
				return android.os.Build.SERIAL;
			} catch (Throwable serialFailure) {
				return "";
			}
		}
	}

	/**
	 * 获取硬件名称
	 *
	 * @return
	 */
	public static String getHardwareName() {
		return DeviceUtils.getHardwareName();
	}

	private static String channel;
	private static String userId;

	public static synchronized String getPersistentUuid(Context context) {
		// The field named channel here holds the persistent UUID and is unrelated to getChannel's
		// local value.
		if (channel == null) {
			List<String> list = UuidStore.readUuids(context);
			// Needs at least two lines with a non-empty first line. Example: file holds ["a1",
			// "d9"] and getDeviceId returns "d5", so deviceId becomes "d9" in memory and
			// preferences. This works because getDeviceId's lock is the same class lock, which is
			// reentrant.
			if(list!=null && list.size()>1 && !TextUtils.isEmpty(list.get(0))){
				channel = list.get(0);
				String id = list.get(1);
				if(!TextUtils.isEmpty(id) && !TextUtils.equals(id,getDeviceId(context))){
					deviceId = id;
					PreferenceHelper.getInstance(context).putString(DEVICE_ID, deviceId);
				}
			} else {
				// No usable file: the process UUID is adopted and written together with the
				// current device id.
				channel = UuidStore.getUuid();
				UuidStore.writeUuids(context);
			}
		}
		return channel;

	}

	public static long getRxBytes(Context context) {
		// If the uid lookup failed, -1 is passed to TrafficStats.
		int uid = readUid(context);
		return TrafficStats.getUidRxBytes(uid);
	}

	public static long getTxBytes(Context context) {
		int uid = readUid(context);
		return TrafficStats.getUidTxBytes(uid);
	}

	/**
	 * app id
	 *
	 * @return
	 */
	private static String appId;

	public static String getUserId() {
		// Null until setUserId is called.
		return userId;
	}

	public static void setUserId(String userId) {
		DeviceInfo.userId = userId;
	}

	//所有权限均视为已允许
	public static boolean isAllowed(String... permissions) {
		return true;
	}
}
