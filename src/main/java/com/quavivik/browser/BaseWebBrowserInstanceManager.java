/*
 * Keeps one eagerly created instance holding several String-keyed maps: JS bridges, action bar
 * widgets, action bar style and icon options, web and fragment browser options, and page
 * statistics text. It also holds a stack of browser options. Every put method ignores a null key
 * or value and never replaces an existing entry, so the first value stored under a key wins until
 * it is removed. Each private getter recreates its collection when the field is null, and the
 * methods here always go through those getters.
 */
package com.quavivik.browser;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.browser.option.BaseWebBrowserOptions;

import app.bridge.JsBridge;

import java.util.HashMap;
import java.util.Stack;

/**
 * 一些非framework范围内的数据映射集合
 *
 */
public class BaseWebBrowserInstanceManager {

    /**
     * Created when the class loads, and returned by getInstance. The public constructor also
     * allows separate instances, each with its own empty collections.
     */
    private static BaseWebBrowserInstanceManager instance = new BaseWebBrowserInstanceManager();

    // js-event缓存集合
    private HashMap<String, JsBridge> mJSEventHashMap;
    // actionbar数据缓存集合
    public HashMap<String, AbsActionBarActivity.ActionBarWidgets> mActionBarHashMap;
    // actionbar styleoption集合
    public HashMap<String, ActionBarOptions> mActionBarOptionsHashMap;
    /**
     * Public like the other action bar maps, so code elsewhere can read or replace it directly,
     * bypassing the put rules.
     */
    public HashMap<String, ActionBarIconOptions> mActionBarIconOptionsHashMap;
    // web配置信息
    public HashMap<String, BaseWebBrowserOptions> mWebBrowserOptionsHashMap;
    // 埋点-webpage统计
    private HashMap<String, String> mWebPageBIDataHashMap;

    /**
     * Holds browser options in push order. getLastWebBrowserOptions reads the top entry without
     * removing it.
     */
    private Stack<BaseWebBrowserOptions> mWebBrowserOptionsStack;

    // 基于Fragment的web配置信息
    private HashMap<String, BaseWebBrowserOptions> mFragmentWebBrowserOptionsMap;

    public BaseWebBrowserInstanceManager() {
        this.mJSEventHashMap = new HashMap<String, JsBridge>();
        this.mActionBarHashMap = new HashMap<String, AbsActionBarActivity.ActionBarWidgets>();
        this.mActionBarOptionsHashMap = new HashMap<>();
        this.mActionBarIconOptionsHashMap = new HashMap<>();
        this.mWebBrowserOptionsHashMap = new HashMap<String, BaseWebBrowserOptions>();
        this.mWebPageBIDataHashMap = new HashMap<String, String>();
        this.mWebBrowserOptionsStack = new Stack<BaseWebBrowserOptions>();
        this.mFragmentWebBrowserOptionsMap = new HashMap<String, BaseWebBrowserOptions>();
    }

    /**
     * This lazy pattern repeats for every collection below. A null field is rebuilt as an empty
     * map, so its former entries are lost instead of a NullPointerException being thrown.
     */
    private HashMap<String, AbsActionBarActivity.ActionBarWidgets> getActionBarHashMap() {
        if (this.mActionBarHashMap == null) {
            this.mActionBarHashMap = new HashMap<String, AbsActionBarActivity.ActionBarWidgets>();
        }
        return this.mActionBarHashMap;
    }

    private HashMap<String, ActionBarIconOptions> getActionBarIconOptionsHashMap(){
        if(this.mActionBarIconOptionsHashMap == null){
            this.mActionBarIconOptionsHashMap = new HashMap<>();
        }
        return this.mActionBarIconOptionsHashMap;
    }
    private HashMap<String, ActionBarOptions> getActionBarOptionsHashMap() {
        if (this.mActionBarOptionsHashMap == null) {
            this.mActionBarOptionsHashMap = new HashMap<String, ActionBarOptions>();
        }
        return this.mActionBarOptionsHashMap;
    }

    private HashMap<String, BaseWebBrowserOptions> getFragmentWebBrowserOptionMap() {
        if (this.mFragmentWebBrowserOptionsMap == null) {
            this.mFragmentWebBrowserOptionsMap = new HashMap<String, BaseWebBrowserOptions>();
        }
        return this.mFragmentWebBrowserOptionsMap;
    }

    public static BaseWebBrowserInstanceManager getInstance() {
        return instance;
    }

    private HashMap<String, JsBridge> getJSEventHashMap() {
        if (this.mJSEventHashMap == null) {
            this.mJSEventHashMap = new HashMap<String, JsBridge>();
        }
        return this.mJSEventHashMap;
    }

    private HashMap<String, BaseWebBrowserOptions> getWebBrowserOptionHashMap() {
        if (this.mWebBrowserOptionsHashMap == null) {
            this.mWebBrowserOptionsHashMap = new HashMap<String, BaseWebBrowserOptions>();
        }
        return this.mWebBrowserOptionsHashMap;
    }

    private Stack<BaseWebBrowserOptions> getWebBrowserOptionsStack() {
        if (this.mWebBrowserOptionsStack == null) {
            this.mWebBrowserOptionsStack = new Stack<BaseWebBrowserOptions>();
        }
        return this.mWebBrowserOptionsStack;
    }

    /**
     * Goes through the getter, so it works even if the field was set to null. It empties only the
     * page statistics map.
     */
    public void clearWebPageBIDataHashMap() {
        getWebPageBIDataHashMap().clear();
    }

    public AbsActionBarActivity.ActionBarWidgets getActionBar(String key) {
        return getActionBarHashMap().get(key);
    }

    public ActionBarIconOptions getActionBarIconOption(String key){
        return getActionBarIconOptionsHashMap().get(key);
    }
    public ActionBarOptions getActionBarOption(String key){return getActionBarOptionsHashMap().get(key);}

    public BaseWebBrowserOptions getFragmentWebBrowserOption(String key) {
        return getFragmentWebBrowserOptionMap().get(key);
    }

    public JsBridge getJSEvent(String key) {
        return getJSEventHashMap().get(key);
    }

    public BaseWebBrowserOptions getLastWebBrowserOptions() {
        // An empty stack gives null instead of the EmptyStackException that peek would throw. For
        // example, push A, push B, and this returns B; after one pop it returns A.
        if (getWebBrowserOptionsStack().empty()) {
            return null;
        }

        return getWebBrowserOptionsStack().peek();
    }

    public BaseWebBrowserOptions getWebBrowserOption(String key) {
        return getWebBrowserOptionHashMap().get(key);
    }

    /**
     * Returns the live map, not a copy, so anything the caller changes also changes what the
     * manager holds.
     */
    public HashMap<String, String> getWebPageBIDataHashMap() {
        if (this.mWebPageBIDataHashMap == null) {
            this.mWebPageBIDataHashMap = new HashMap<String, String>();
        }
        return this.mWebPageBIDataHashMap;
    }

    public void popWebBrowserOptions() {
        if (getWebBrowserOptionsStack().empty()) {
            return;
        }

        getWebBrowserOptionsStack().pop();
    }

    /**
     * Accepts null, unlike the put methods. A null on top makes getLastWebBrowserOptions return
     * null, exactly as for an empty stack.
     */
    public void pushWebBrowserOptions(BaseWebBrowserOptions options) {
        getWebBrowserOptionsStack().push(options);
    }

    /**
     * A second put under the same key is ignored. For example, putActionBar("k", a) followed by
     * putActionBar("k", b) leaves a stored, so call removeActionBar first to replace an entry.
     */
    public void putActionBar(String key, AbsActionBarActivity.ActionBarWidgets actionBarWidgets) {
        if (key != null && actionBarWidgets != null) {
            if (!getActionBarHashMap().containsKey(key)) {
                getActionBarHashMap().put(key, actionBarWidgets);
            }
        }
    }

    public void putActionBarIconOption(String key,ActionBarIconOptions options){
        if(key != null && options != null){
            if(!getActionBarIconOptionsHashMap().containsKey(key)){
                getActionBarIconOptionsHashMap().put(key,options);
            }
        }
    }
    public void putActionBarOption(String key,ActionBarOptions options) {
        if(key != null && options != null){
            if(!getActionBarOptionsHashMap().containsKey(key)){getActionBarOptionsHashMap().put(key,options);}
        }
    }

    /**
     * Fragment options live in a map separate from mWebBrowserOptionsHashMap, so the same key can
     * hold different options in each.
     */
    public void putFragmentWebBrowserOption(String key, BaseWebBrowserOptions options) {
        if (key != null && options != null) {
            if (!getFragmentWebBrowserOptionMap().containsKey(key)) {
                getFragmentWebBrowserOptionMap().put(key, options);
            }
        }
    }

    public void putJSEvent(String key, JsBridge jsEvent) {
        if (key != null && jsEvent != null) {
            if (!getJSEventHashMap().containsKey(key)) {
                getJSEventHashMap().put(key, jsEvent);
            }
        }
    }

    public void putWebBrowserOption(String key, BaseWebBrowserOptions options) {
        if (key != null && options != null) {
            if (!getWebBrowserOptionHashMap().containsKey(key)) {
                getWebBrowserOptionHashMap().put(key, options);
            }
        }
    }

    /**
     * The key parameter here is called name. The same first-wins rule applies, and
     * clearWebPageBIDataHashMap empties the whole map at once.
     */
    public void putWebPageBIData(String name, String content) {
        if (name != null && content != null) {
            if (!getWebPageBIDataHashMap().containsKey(name)) {
                getWebPageBIDataHashMap().put(name, content);
            }
        }
    }

    /**
     * Removes only when a non-null value is stored. Since puts never store null, this acts like a
     * plain remove, and a null or unknown key does nothing.
     */
    public void removeActionBar(String key) {
        if (getActionBarHashMap().get(key) != null) {
            getActionBarHashMap().remove(key);
        }
    }

    public void removeActionBarIconOption(String key){
        if(getActionBarIconOptionsHashMap().get(key) != null){
            getActionBarIconOptionsHashMap().remove(key);
        }
    }

    public void removeActionBarOption(String key) {
        if(getActionBarOptionsHashMap().get(key) != null){
            getActionBarOptionsHashMap().remove(key);
        }
    }
    public void removeFragmentWebBrowserOption(String key) {
        if (getFragmentWebBrowserOptionMap().get(key) != null) {
            getFragmentWebBrowserOptionMap().remove(key);
        }
    }

    public void removeJSEvent(String key) {
        if (getJSEventHashMap().get(key) != null) {
            getJSEventHashMap().remove(key);
        }
    }

    public void removeWebBrowserOption(String key) {
        if (getWebBrowserOptionHashMap().get(key) != null) {
            getWebBrowserOptionHashMap().remove(key);
        }
    }
}
