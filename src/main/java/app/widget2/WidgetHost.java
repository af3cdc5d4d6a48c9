/*
 * Keeps the registry of widget modules for one WidgetView. Each module is stored by its class for
 * typed lookup, and by its annotated name as a ModuleInfo for calls from the page. Construction
 * attaches a JsBridge to the view under the name HJApp, and that bridge calls back into
 * getModuleInfo and callScript.
 */
package app.widget2;

import com.jalnovan.widget.ui.WidgetView;

import widget.module.ModuleInfo;
import widget.module.WidgetModuleBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WidgetHost {
    public WidgetView view;
    private Map<Class<? extends WidgetModuleBase>, WidgetModuleBase> modulesByClass = new ConcurrentHashMap<>();
    private Map<String, ModuleInfo> moduleInfos = new ConcurrentHashMap<>();

    public WidgetHost(WidgetView view) {
        this.view = view;
        registerJsBridge();
    }

    public String getBridgeName() {
        return "HJApp";
    }

    private void buildModuleInfos() {
        if(modulesByClass == null || modulesByClass.size() == 0) {
            return;
        }

        for(WidgetModuleBase module : modulesByClass.values()) {
            ModuleInfo info = new ModuleInfo(module);

            if(moduleInfos.containsKey(info.getName())) {
                throw new IllegalArgumentException("BaseModule: " + info.getName() + " has been registered.");
            }

            moduleInfos.put(info.getName(), info);
        }
    }

    private void registerJsBridge() {
        JsBridge jsBridge = new JsBridge(this);
        this.view.addJsBridge(jsBridge, getBridgeName());
    }

    /**
     * A second module of the same class throws IllegalArgumentException, and so does a different
     * class whose WidgetModule annotation repeats a name. ensureRegistered scans the JS methods
     * now, so duplicate signatures fail here instead of on the first call from the page.
     */
    public void registerModule(WidgetModuleBase module) {
        if(modulesByClass.containsKey(module.getClass())) {
            throw new IllegalArgumentException("BaseModule: " + module.getModuleName() + " has been registered.");
        }

        modulesByClass.put(module.getClass(), module);

        ModuleInfo info = new ModuleInfo(module);
        if(moduleInfos.containsKey(info.getName())) {
            throw new IllegalArgumentException("BaseModule: " + info.getName() + " has been registered.");
        }

        info.ensureRegistered();
        moduleInfos.put(info.getName(), info);
    }

    public void callScript(String script, String message) {
        this.view.invokeJs(script, message);
    }

    /**
     * The key is the exact runtime class given to registerModule, so asking with a superclass
     * returns null.
     */
    public <T extends WidgetModuleBase> T getModule(Class<T> moduleClazz) {
        WidgetModuleBase module = this.modulesByClass.get(moduleClazz);
        if(module == null) {
            return null;
        }

        return moduleClazz.cast(module);
    }

    public ModuleInfo getModuleInfo(String name) {
        // If the name map is empty, it is rebuilt from the class map. The name is then matched
        // exactly; JsBridge has already lowercased it.
        if(moduleInfos == null || moduleInfos.size() == 0) {
            buildModuleInfos();
        }

        return moduleInfos.get(name);
    }
}
