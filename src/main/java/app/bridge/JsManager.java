/*
 * Holds bridge-wide state in one lazily created instance: a header map, an event listener and a
 * debug listener, each replaceable through setters. bindInterface exposes a JsBridge object to
 * page scripts under BridgeConstants.namespace. dispatchEvent forwards a newly added bridge to the
 * event listener. log wraps text in a DebugMessage for the debug listener. These calls do nothing
 * when no listener is set or the bridge is null. The static init only starts the image loader and
 * does not touch the shared instance.
 */
package app.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import i.l.image.ImageLoaderHelper;
import app.jsbridge.params.DebugMessage;
import app.jsbridge.params.LogLevel;

import java.util.HashMap;

/**
 * JSBridge管理器，保存全局请求头、事件监听和调试监听
 * 单例
 */
public class JsManager {
    /**
     * Starts as an empty map, so the getter does not return null unless setGlobalHeaders is given
     * null. The getter hands out the live map, so edits by callers change the shared headers.
     */
    private HashMap<String, String> globalHeaders = new HashMap<>();
    private EventListener eventListener;
    /**
     * The field is public, so it can also be assigned directly without going through
     * setDebugListener.
     */
    public DebugListener debugListener;

    public HashMap<String, String> getGlobalHeaders() {
        return globalHeaders;
    }

    public DebugListener getDebugListener() {
        return debugListener;
    }

    public interface Callback2 {
        void onComplete();
    }

    public interface EventListener {
        <T extends JsBridge> void onJSEventAdd(T jsBridge);
    }

    public interface DebugListener {
        void sendDebugInfo(DebugMessage debugMessage);
    }

    //<editor-fold desc="单例构造">
    private static volatile JsManager instance = null;

    private JsManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock makes sure only one instance is created when threads race.
     */
    public static JsManager getInstance() {
        if (instance == null) {
            synchronized (JsManager.class) {
                if (instance == null) {
                    instance = new JsManager();
                }
            }
        }
        return instance;
    }
    //</editor-fold> 单例构造

    /**
     * Manager的初始化工作，初始化图片加载器
     */
    public static void init(Context context) {
        ImageLoaderHelper.initImageLoader(context);
    }

    /**
     * 将JSBridge作为javascript接口绑定到WebView上
     */
    @SuppressLint("AddJavascriptInterface")
    public <T extends JsBridge> void bindInterface(WebView webView, T jsBridge) {
        // A null bridge is ignored, but webView is not checked and must not be null.
        if (jsBridge != null) {
            webView.addJavascriptInterface(jsBridge, BridgeConstants.namespace);
        }
    }

    /**
     * 通知事件监听者有新的JSBridge添加
     */
    public <T extends JsBridge> void dispatchEvent(T jsBridge) {
        if (eventListener != null && jsBridge != null) {
            eventListener.onJSEventAdd(jsBridge);
        }
    }

    /**
     * 如果已经设置了调试监听，则将info作为日志发送给它
     */
    public void log(String info) {
        if (debugListener != null) {
            // Messages sent through log always use level LOG and MODE_SHOWN. Any other level or
            // mode must be sent to the listener directly.
            debugListener.sendDebugInfo(new DebugMessage(info, LogLevel.LOG, DebugMessage.MODE_SHOWN));
        }
    }

    //<editor-fold desc="设置">
    public void setDebugListener(DebugListener debugListener) {
        this.debugListener = debugListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setGlobalHeaders(HashMap<String, String> globalHeaders) {
        this.globalHeaders = globalHeaders;
    }

    public void setDebugEnabled(boolean isDebug) {
        // setWebContentsDebuggingEnabled exists from API 19 (KITKAT), so on older devices the flag
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebug);
        }
    }
    //</editor-fold> 设置
}
