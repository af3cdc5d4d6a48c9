package app.upload;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import app.task.AsyncTask2;
import app.task.TaskScheduler2;

import analytics.payload.PackageInstallStatus;
import analytics.payload.PackageNameList;

import bi.api.BiManager;
import bi.api.model.BiData;
import bi.api.model.BiParams;

import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.restvolley.GsonUtils;

import doraemon.journal.callback.ActivityCallback;

import java.util.List;

/**
 * Doraemon配置。
 */
public class DoraemonConfigLoader {
    /**
     * 配置文件名。
     */
    private static final String CONFIG_FILE_NAME = "biconfig.json";
    /**
     * 模块配置键。
     */
    private static final String MODULE_KEY = "bisdk";

    /**
     * Event name of the report built in reportCompetitorInstalled. The two keys below name its
     * installed and not-installed lists.
     */
    private static final String COMPETITOR_NAME = "competitor";
    private static final String INSTALLED_KEY = "installed";
    private static final String NOT_INSTALLED_KEY = "notInstalled";

    /**
     * 初始化。
     *
     * @param application Application Application实例。
     * @param doraemon    IDoraemon Doraemon实例。
     */
    public static void initialize(Application application, IDoraemon doraemon) {
        // This registers and loads the config on every call. registerActivityCallback triggers it
        // only once, from the first created activity.
        loadConfigResource(application, doraemon);
    }

    /**
     * 配置加载完成回调。
     */
    public static void onConfigLoaded(HJKitConfigAssembledResourceModel model, Application application) {
        // 枚举已安装的竞品应用，并上报
        reportCompetitorInstalled(model, application);
    }

    /**
     * 枚举已安装的竞品应用，并上报。
     */
    private static void reportCompetitorInstalled(HJKitConfigAssembledResourceModel model, Application application) {
        // 在后台任务中上报竞品应用信息
        TaskScheduler2.executeTask(new AsyncTask2<Object, Object>(null) {
            // This runs in a background task so the per-package install checks do not block the
            // calling thread.
            @Override
            public Object onDoInBackground(Object data) {
                // 获取配置文件
                String text = model.getConfig(MODULE_KEY);
                // 如果有效执行
                if (!TextUtils.isEmpty(text)) {
                    // 反序列化竞品应用信息
                    PackageNameList packageNameList = GsonUtils.optFromJsonString(text, PackageNameList.class);
                    // 如果解析成功
                    if (packageNameList != null) {
                        List<String> packageNames = packageNameList.getPackageNames();
                        // 存在竞品应用包名
                        if (packageNames.size() > 0) {
                            // The report is built only when at least one name is configured. Both
                            // lists are sent, so an empty installed list is still reported.
                            PackageInstallStatus installedStatus = ProcessUtil.splitInstalledPackages(application, packageNames);
                            BiParams params = new BiParams();
                            // 加入已安装的竞品应用名称列表
                            params.put(INSTALLED_KEY, installedStatus.getInstalledPackageNames());
                            // 加入未安装的竞品应用名称列表
                            params.put(NOT_INSTALLED_KEY, installedStatus.getUninstalledPackageNames());

                            // 构造竞品应用事件
                            BiData event = new BiData.EventBuilder(application, COMPETITOR_NAME)
                                    .setEventData(params)
                                    .getData();
                            // 上报
                            BiManager.getApi().onEvent(application, event);
                        }
                    }
                }
                // The return value is unused, and onPostExecuteForeground does nothing.
                return null;
            }

            @Override
            public void onPostExecuteForeground(Object o) {
            }
        });
    }

    /**
     * 注册生命周期回调。
     *
     * @param application Application 应用实例。
     * @param doraemon    IDoraemon Doraemon实例。
     */
    public static void registerActivityCallback(Application application, IDoraemon doraemon) {
        // With a null argument nothing is registered, so the config is never loaded through this
        // path.
        if (application != null && doraemon != null) {
            // This is a one-shot listener. It unregisters itself after the first
            // onActivityCreated, so each registration loads the config once.
            application.registerActivityLifecycleCallbacks(new ActivityCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // 打印活动日志
                    BiLogger.logError("load bi doraemon resource, activity name: " + activity.getPackageName());

                    // 加载配置资源
                    DoraemonConfigLoader.initialize(application, doraemon);
                    // 反注册生命周期监听
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            });
        }
    }

    /**
     * 加载配置资源。
     *
     * @param application Application Application实例。
     * @param doraemon    IDoraemon Doraemon实例。
     */
    private static void loadConfigResource(Application application, IDoraemon doraemon) {
        // 创建BI配置资源
        HJKitResource biConfigResource = new HJKitResource(CONFIG_FILE_NAME, HJKitResourceType.CONFIG);
        // 注册BI配置资源
        doraemon.registerResource(application, biConfigResource);
        // 启动加载BI配置
        doraemon.loadResource(application, biConfigResource, new DoraemonCallback() {
            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D data) {
                // The resource is registered as CONFIG, so the model is cast to the config type.
                // Any other model type throws ClassCastException here.
                onConfigLoaded((HJKitConfigAssembledResourceModel) data, application);
            }
        });
    }
}
