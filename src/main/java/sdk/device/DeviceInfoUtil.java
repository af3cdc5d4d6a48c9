/*
 * Collects device and app details into a string map and exposes identifiers from TraceIdProvider,
 * optionally passed through EncodeUtil. buildDeviceInfo reads the platform directly. getDeviceId
 * and getEncodedDeviceId use getOrCreateTraceId, while getTraceIdValue and getEncodedTraceId use
 * getTraceId; these are the provider's two separately stored ids. Every method is static, and the
 * class keeps no state of its own.
 */
package sdk.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceInfoUtil {
  public static final String managerTag = "OAIDManager";
  /**
   * 采集设备信息
   */
  public static Map<String, String> buildDeviceInfo(Context context) {
    String deviceName = "";
    // Stays 0 if the package lookup throws, and "appversion" is then reported as "0".
    int versionCode = 0;
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    try {
      PackageInfo pi = context.getPackageManager()
        .getPackageInfo(context.getPackageName(), 0);
      versionCode = pi.versionCode;
      // The global device-name setting is read only on API 25 and above; an exception anywhere in
      // this block leaves deviceName empty, so the Bluetooth name is tried next.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
        deviceName = Settings.Global.getString(context.getContentResolver(),
          Settings.Global.DEVICE_NAME);
      }else{
        deviceName = "";
      }
    } catch (Exception e) {
    }
    if (TextUtils.isEmpty(deviceName)) {
      // 无蓝牙的设备上没有默认适配器
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter != null) {
        // On API 23 and above the adapter name is read only when BLUETOOTH is granted; otherwise
        // deviceName keeps its empty or null value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (context.checkSelfPermission(Manifest.permission.BLUETOOTH) ==
            PackageManager.PERMISSION_GRANTED) {
            deviceName = adapter.getName();
          }
        } else {
          deviceName = adapter.getName();
        }
      }
    }
    // Both the settings lookup and the adapter name can yield null; normalising here keeps every
    // map value non-null.
    if (deviceName == null) {
      deviceName = "";
    }
    // Uses the short, non-daylight display name of the default zone, so a zone is reported the
    // same way all year.
    String timezoneName = TimeZone.getDefault().getDisplayName(false,
      TimeZone.SHORT);
    // Joins language and country with an underscore, so "zh" and "CN" give "zh_CN"; an empty
    // country gives "zh_".
    String language = String.format("%s_%s", Locale.getDefault().getLanguage(),
      Locale.getDefault().getCountry());
    
    Map<String, String> params = new HashMap<>();
    params.put("ostype", "Android");
    params.put("osversion", String.valueOf(Build.VERSION.SDK_INT));
    params.put("brand", Build.BRAND);
    params.put("model", Build.MODEL);
    // Width then height in pixels, so 1080 by 2340 gives "1080x2340".
    params.put("scale", String.format("%dx%d", displayMetrics.widthPixels,
      displayMetrics.heightPixels));
    params.put("devicename", deviceName);
    params.put("language", language);
    params.put("timezone", timezoneName);
    params.put("apppack", context.getPackageName());
    params.put("appversion", String.valueOf(versionCode));
    return params;
  }
  
  public static String encodeString(String value) {
    return EncodeUtil.encode(value);
  }
  
  public static String encodeValue(String value) {
    return EncodeUtil.encode(value);
  }
  
  public static String getEncodedDeviceId(Context context){
    String deviceId = getDeviceId(context);
    String encodedId = "";
    if(!TextUtils.isEmpty(deviceId)){
      // The bytes use the platform default charset; an empty id skips encoding and returns "".
      encodedId = EncodeUtil.encodeBytes(deviceId.getBytes());
    }
    
    return encodedId;
  }
  public static String getEncodedTraceId(Context context){
    String deviceId = TraceIdProvider.getInstance().getTraceId(context);
    String encodedId = "";
    if(!TextUtils.isEmpty(deviceId)){
      encodedId = EncodeUtil.encodeBytes(deviceId.getBytes());
    }
    
    return encodedId;
  }
  
  @SuppressLint("HardwareIds")
  public static String getDeviceId(Context context){
    // getOrCreateTraceId may derive a new id and write it to external storage, so this call can
    // have that side effect; an empty or "unknown" result is reported as "".
    String deviceId = TraceIdProvider.getInstance().getOrCreateTraceId(context);
    if(deviceId == null || deviceId.equals("") || "unknown".equals(deviceId)){
      deviceId = "";
    }
    
    return deviceId;
  }
  
  public static String getTraceIdValue(Context context){
    String traceId = TraceIdProvider.getInstance().getTraceId(context);
    if(traceId == null || traceId.equals("") || "unknown".equals(traceId)){
      traceId = "";
    }
    
    return traceId;
  }
}
