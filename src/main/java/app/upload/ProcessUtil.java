package app.upload;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import analytics.payload.PackageInstallStatus;

import app.util.MetaDataReader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * app 工具类。
 */
public class ProcessUtil {
    /**
     * 返回已安装与未安装的应用列表。
     *
     * @param context              Context app 上下文。
     * @param targetPackageNames   List<String> 目标应用包名列表。
     * @return PackageInstallStatus 目标应用安装情况。
     */
    public static PackageInstallStatus splitInstalledPackages(Context context, List<String> targetPackageNames) {
        // 目标应用安装情况
        final PackageInstallStatus packageInstallStatus = new PackageInstallStatus();
        // 已安装应用列表
        final List<String> installedNames = new ArrayList<>();
        // 未安装应用列表
        final List<String> uninstalledNames = new ArrayList<>();

        // 遍历
        for (String packageName : targetPackageNames) {
            // Every name lands in exactly one list, in input order. Duplicates in the input appear
            // twice.
            if (MetaDataReader.isAppInstalled(context, packageName)) {
                installedNames.add(packageName);
            } else {
                uninstalledNames.add(packageName);
            }
        }

        // sets
        packageInstallStatus.setInstalledPackageNames(installedNames);
        packageInstallStatus.setUninstalledPackageNames(uninstalledNames);

        return packageInstallStatus;
    }

    /**
     * 获取当前进程名称。
     *
     * @param context Context 上下文。
     * @return String 当前进程名称。
     */
    public static String getCurrentProcessName(Context context) {
        int currentPid = android.os.Process.myPid();
        String processName = "";
        // From API 28 the platform call is used. Older levels try reflection first, then a scan of
        // running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            boolean hasGot = false;
            // 通过反射从 ActivityThread 获取进程名
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread", false, ProcessUtil.class.getClassLoader());
                // From API 18 the static currentProcessName is called. Earlier levels read the
                // name through the current ActivityThread instance.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Method method = activityThread.getDeclaredMethod("currentProcessName");
                    method.setAccessible(true);
                    Object result = method.invoke(null);
                    if (result instanceof String) {
                        processName = (String) result;
                        hasGot = true;
                    }
                } else {
                    Method currentActivity = activityThread.getDeclaredMethod("currentActivityThread");
                    currentActivity.setAccessible(true);
                    Method getProcessName = activityThread.getDeclaredMethod("getProcessName");
                    getProcessName.setAccessible(true);
                    Object thiz = currentActivity.invoke(null);
                    Object result = getProcessName.invoke(thiz);
                    if (result instanceof String) {
                        processName = (String) result;
                        hasGot = true;
                    }
                }
            } catch (Throwable e) {
                // Any reflection failure is only logged and falls through to the running-process
                // scan.
                Log.d("TAG", "Unable to check ActivityThread for processName", e);
            }

            // A non-String result also leaves hasGot false and triggers the fallback.
            if (hasGot) {
                return processName;
            }
            // 回退：遍历正在运行的进程
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                if (processInfoList != null && !processInfoList.isEmpty()) {
                    for (RunningAppProcessInfo aProcess : processInfoList) {
                        // The current process is matched by pid.
                        if (aProcess.pid == currentPid) {
                            return aProcess.processName;
                        }
                    }
                }
            }
        }

        // The result is null when no ActivityManager exists or no pid matches. isMainProcess and
        // isDataProcess then return false.
        return null;
    }

    /**
     * 获取以指定前缀开头的已安装包名。
     */
    public static List<String> getPrefixedPackages(Context context) {
        // 获取安装列表
        final List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        // 符合前缀的包名
        List<String> prefixedPackages = new ArrayList<>();
        // 遍历，筛选指定前缀的包名
        for (PackageInfo info : packageInfoList) {
            String packageName = info.packageName;
            // 不空且以指定前缀开头
            if (!TextUtils.isEmpty(packageName) &&
                    (packageName.startsWith(PREFIX_LONG) || packageName.startsWith(PREFIX_SHORT))) {
                // On API 30 and later, the installed list is limited by package visibility, so
                // matching packages can be absent.
                prefixedPackages.add(packageName);
            }
        }

        // The result is an empty list, never null, when nothing matches.
        return prefixedPackages;
    }

    /**
     * 是否是主进程。
     *
     * @param context Context 上下文。
     * @return bool 是否是主进程。
     */
    public static boolean isMainProcess(Context context) {
        // The main process is the one whose name equals the package name.
        return TextUtils.equals(getCurrentProcessName(context), MetaDataReader.getPackageName(context));
    }

    /**
     * 是否是数据采集进程。
     *
     * @param context Context 上下文。
     * @return bool 是否是数据采集进程。
     */
    public static boolean isDataProcess(Context context) {
        // For package "com.example.app", the data process is named "com.example.app:data_process".
        return TextUtils.equals(getCurrentProcessName(context), MetaDataReader.getPackageName(context) + PROCESS_SUFFIX);
    }


    /**
     * 前缀。
     */
    private static final String PREFIX_LONG = "com.quavivik";
    /**
     * 前缀。
     */
    private static final String PREFIX_SHORT = "com.hj";
    /**
     * 进程后缀
     */
    private static final String PROCESS_SUFFIX = ":data_process";
}
