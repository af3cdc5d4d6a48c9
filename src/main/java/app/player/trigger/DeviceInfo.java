/*
 * Gathers device facts through static helpers that read system services, settings, /proc files or
 * the output of a shell command, and turn the result into strings, numbers or flags. The network
 * checks build on the two-character code from getNetworkState, which isNetworkConnected and
 * isWifiConnected then read. Process listings run top through runCommand, and parseTopOutput keeps
 * only its per-process rows. getCpuUsage runs its own top call and reads only the first line. Many
 * failures are caught and logged, and a fallback value is returned instead of an exception.
 */
package app.player.trigger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sdk.player.PlayerManager;
import app.util.Logger;

public class DeviceInfo {

    /**
     * 手机震动效果
     */
    public static void vibrate(Context context) {
        // Vibrates for 100 milliseconds.
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
    }

    /**
     * Returns two characters, mobile first and then Wi-Fi, each "1" when that network is connected
     * or connecting and "0" otherwise; mobile connected with Wi-Fi off gives "10". A missing
     * connectivity service gives "00", and a network type whose lookup throws counts as "0"
     * because its state stays null.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager conn = null;
        try {
            conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        if (conn == null) {
            return "00";
        }
        // 平板，电脑没有3g
        android.net.NetworkInfo.State gprs = null;
        try {
            gprs = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Exception e) {
            Logger.error("平板，无3G网模块");
        }

        android.net.NetworkInfo.State wifi = null;
        try {
            wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        } catch (Exception e) {
            Logger.error("获取wifi状态失败，请检查权限");
        }

        return ((gprs == android.net.NetworkInfo.State.CONNECTED || gprs == android.net.NetworkInfo.State.CONNECTING) ? "1"
                : "0")
                + ((wifi == android.net.NetworkInfo.State.CONNECTED || wifi == android.net.NetworkInfo.State.CONNECTING) ? "1"
                : "0");
    }

    /**
     * 获取音量
     */
    public static String getVolumeInfo(Context pContext) {
        AudioManager audioMgr = (AudioManager) pContext.getSystemService(Context.AUDIO_SERVICE);
        // Builds one string with a max and current level for each stream, in the order voice call,
        // system, ring, music, alarm, and then the mute and speakerphone flags. Each segment ends
        // in a semicolon, for example "MUSIC[max:15][current:7];".
        String volumeInfo = "";
        int maxVolume = 0;
        int currentVolume = 0;

        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        volumeInfo += String.format("VIOCE_CALL[max:%s][current:%s];", maxVolume, currentVolume);

        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
        volumeInfo += String.format("SYSTEM[max:%s][current:%s];", maxVolume, currentVolume);

        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
        currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_RING);
        volumeInfo += String.format("RING[max:%s][current:%s];", maxVolume, currentVolume);

        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeInfo += String.format("MUSIC[max:%s][current:%s];", maxVolume, currentVolume);

        maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_ALARM);
        volumeInfo += String.format("ALARM[max:%s][current:%s];", maxVolume, currentVolume);

        volumeInfo += String.format("isMicrophoneMute[%s]isSpeakerphoneOn[%s];", audioMgr.isMicrophoneMute(),
                audioMgr.isSpeakerphoneOn());

        return volumeInfo;
    }

    /**
     * 获取可用内存大小
     */
    public static long getAvailableMemory(final Context context) {
        // The result is in bytes, as reported by MemoryInfo.availMem.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获取imei 设备唯一id
     */
    public static String getDeviceIdPadded(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony device id is used first; an id that is null or starts with "0" is replaced
        // by the ANDROID_ID setting.
        String sImeiOrAndroidId = telephonyMgr != null ? telephonyMgr.getDeviceId() : null;
        if (sImeiOrAndroidId == null || sImeiOrAndroidId.startsWith("0")) {
            sImeiOrAndroidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        String add = "";
        // Right-pads with "0" after lowercasing: a 15-character id gets one trailing zero. Ids of
        // 16 or more characters pass through unchanged and are not cut.
        int len = 16 - sImeiOrAndroidId.length();
        if (len > 0) {
            for (int j = 0; j < len; ++j) {
                add += "0";
            }
        }
        return sImeiOrAndroidId.toLowerCase() + add;// pad to 16 characters
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getPackageName(Context pContext) {
        // Starts empty so that a failed lookup returns "" rather than null.
        String packageName = "";
        PackageManager manager = pContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(pContext.getPackageName(), 0);
            packageName += info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.toString());
        }
        return packageName;
    }

    /**
     * 获取cpu/memory占用TOP 进程
     */
    public static List<String[]> getTopProcesses() {
        // Returns null when running or parsing top throws; otherwise it returns the rows kept by
        // parseTopOutput, which may be an empty list.
        List<String[]> topProcList = null;
        try {
            String topInfo = runTopCommand();
            topProcList = parseTopOutput(topInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topProcList;
    }

    /**
     * 获取手机存储列表
     */
    public static String[] getStoragePaths(Context context) {
        String[] paths;
        try {
            final StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by reflection. Any failure there or in invoke falls back
            // to a one-element array holding the primary external storage directory.
            final Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);
            paths = (String[]) getVolumePaths.invoke(manager);
        } catch (final Exception exception) {
            exception.printStackTrace();
            paths = new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
        }
        return paths;
    }

    /**
     * 获取cpu使用率 简单计算 top -m 1 -n 1 输出 USER + System
     */
    public static String getCpuUsage() {
        String result = "0%";
        int cpuUser = 0;
        int cpuSystem = 0;
        Process proc = null;
        InputStream stdout = null;
        BufferedReader buf;
        try {
            proc = Runtime.getRuntime().exec("top -m 1 -n 1");
            stdout = proc.getInputStream();
            buf = new BufferedReader(new InputStreamReader(stdout));
            String line = null;
            // Only the first non-blank line is parsed, and the loop breaks after it whether or not
            // it matched. For "User 5%, System 3%, IOW 0%", splitting on "%" gives "User 5" and ",
            // System 3", which yield 5 and 3 and the result "8%". A line that does not split this
            // way leaves "0%".
            while ((line = buf.readLine()) != null) {
                if (line.trim().length() < 1) {
                    continue;
                }
                String[] split = line.split("%"); // 5%User 0%System, 0% IOW,
                // 93% IDLE
                String[] split2;
                if (split != null && split.length > 1) {
                    split2 = split[0].trim().split("User"); // 5%User
                    if (split2 != null && split2.length > 1) {
                        cpuUser = Integer.parseInt(split2[1].trim());
                    }
                    split2 = split[1].trim().split("System"); // 0%System
                    if (split2 != null && split2.length > 1) {
                        cpuSystem = Integer.parseInt(split2[1].trim());
                    }
                    result = cpuUser + cpuSystem + "%";
                }
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        Logger.debug("jdoe", "系统cpu使用百分比" + result);
        return result;
    }

    /**
     * 获取手机操作系统描述
     *
     * @return 文字描述
     */
    public static String getDeviceModel() {
        return Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    /**
     * 获取手机总内存容量
     *
     * @param context 上下文
     * @return 字节
     */
    public static long getTotalMemory(Context context) {
        long mem;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // The first line of /proc/meminfo is MemTotal in kB, so the second
            // whitespace-separated field times 1024 gives bytes: "MemTotal: 3809964 kB" becomes
            // 3901403136. The 1024L widens to long before the multiply, and any failure returns 0.
            mem = Integer.valueOf(localBufferedReader.readLine().split("\\s+")[1]).intValue() * 1024L;
            localBufferedReader.close();
        } catch (Exception e) {
            mem = 0;
            e.printStackTrace();
        }
        return mem;
    }

    public static String getVersionCode(Context pContext) {
        // Falls back to "1" when the package lookup fails.
        String versionCode = "1";
        PackageManager manager = pContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(pContext.getPackageName(), 0);
            versionCode = "" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.toString());
        }
        return versionCode;
    }

    public static String getVersionInfo(Context pContext) {
        // Joins the name and the code with a dot: name "2.3" and code 41 give "2.3.41", and the
        // two fallbacks together give "1.0.1".
        return getVersionName(pContext) + "." + getVersionCode(pContext);
    }

    public static String getVersionName(Context pContext) {
        String versionName = "1.0";
        PackageManager manager = pContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(pContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.toString());
        }
        return versionName;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 是否有连网模块
     */
    public static boolean hasAnyNetwork(Context context) {
        // Reports whether the system lists any network type at all, not whether one is connected;
        // a single non-null NetworkInfo entry is enough.
        ConnectivityManager conn = null;
        try {
            conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        boolean hasNetwork = false;
        if (conn != null) {
            android.net.NetworkInfo[] networks = conn.getAllNetworkInfo();
            if (networks != null) {
                for (android.net.NetworkInfo i : networks) {
                    if (i != null) {
                        hasNetwork = true;
                        break;
                    }
                }
            }
        }

        return hasNetwork;
    }

    /**
     * 判断是否有2G，3G或wifi连接
     */
    public static boolean isNetworkConnected(Context context) {
        // False only for "00", which also covers a missing connectivity service.
        String netState = getNetworkState(context);
        if (netState.equals("00")) {
            return false;
        }
        return true;
    }

    public static Boolean isMicrophoneMuted(Context pContext) {
        AudioManager audioManager = (AudioManager) pContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isMicrophoneMute();
    }

    public static boolean isSpeakerphoneOn(Context pContext) {
        AudioManager audioManager = (AudioManager) pContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * 是否开启自动旋转
     */
    public static boolean isAutoRotateEnabled() {
        // Reads the setting through the PlayerManager singleton's context, so that context must
        // already be set. An absent setting reads as 0, which counts as disabled.
        int autoRotate = Settings.System.getInt(PlayerManager.getInstance().getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        return autoRotate == 1 ? true : false;
    }

    /**
     * 检查服务是否运行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 running services and compares the class name exactly, so
        // serviceName must be the fully qualified name.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnWifi(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the info is null, so the call throws inside the try, is
            // logged, and the method returns false.
            android.net.NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        // True when the Wi-Fi digit of getNetworkState is "1", whatever the mobile state.
        String netState = getNetworkState(context);
        return netState.endsWith("1");
    }

    private static List<String[]> parseTopOutput(String topOutput) {
        List<String[]> topOutputList = new ArrayList<>();
        // Lines before the first one containing "PID" are skipped. After it, each trimmed row is
        // split on runs of spaces and kept only when it has exactly ten columns and the tenth does
        // not start with /system/bin/.
        String lines[] = topOutput.split("[\n]+");
        boolean processLine = false;

        String[] strings;
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            if (line.indexOf("PID") != -1) {
                processLine = true;
            } else if (processLine) {
                line = line.trim();
                strings = line.split("[ ]+");
                if (strings.length == 10 && !strings[9].startsWith("/system/bin/")) {
                    topOutputList.add(strings);
                }
            }
        }

        return topOutputList;
    }

    public static String runCommand(String[] commands, String workdirectory) {
        String result = "";
        Process process = null;
        try {
            // Stderr is merged into stdout, so reading one stream collects all of the output.
            ProcessBuilder ex = new ProcessBuilder(commands);
            if (workdirectory != null) {
                File buffer = new File(workdirectory);
                ex.directory(buffer);
            }

            ex.redirectErrorStream(true);
            process = ex.start();
            InputStream in = process.getInputStream();

            byte[] buffer1;
            int n;
            // Reads to end of stream in 1024-byte chunks, decoding each chunk with the default
            // charset and appending it. After an exception, the text gathered so far is returned,
            // and the process is destroyed in finally.
            for (buffer1 = new byte[1024]; (n = in.read(buffer1)) != -1; result = result + new String(buffer1, 0, n)) {
                ;
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

    public static String runTopCommand() {
        String topResult = null;
        try {
            // Runs top for a single iteration with /system/bin/ as the working directory and
            // returns its merged output.
            topResult = runCommand(new String[]{"/system/bin/top", "-n", "1"}, "/system/bin/");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topResult;
    }
}
