package app.widget;

import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.WidgetModuleWrapper;

import app.util.Logger;
import app.widget.bridge.BiParameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a WidgetView and the native modules its page can call. Instances are keyed by class;
 * wrappers are keyed by wrapper name, which is what JavaScript lookups use.
 */
public class WidgetComponent {
    /**
     * Widget container object
     */
    public WidgetView view;

    private Map<Class<? extends BaseModule>,BaseModule> moduleInstances=new ConcurrentHashMap<>();
    private Map<String,WidgetModuleWrapper> moduleWrappers=new ConcurrentHashMap<>();


    public WidgetComponent(WidgetView view){
        this.view=view;
        // The bridge is registered before any module exists. Modules added later are still found,
        // because lookups read moduleWrappers at call time.
        registerJsBridge();
    }

    /**
     * register preloaded native modules
     */
    private void registerPreloadedModules() {
        //handle preloaded module instances
        if (moduleInstances != null && moduleInstances.size() != 0) {
            // Reached only when moduleWrappers is empty. Builds a wrapper per stored instance but,
            // unlike registerModule, does not call initialize().
            for(BaseModule module : moduleInstances.values()) {
                WidgetModuleWrapper wrapper = new WidgetModuleWrapper(module);

                if(moduleWrappers.containsKey(wrapper.getName())){
                    throw new IllegalArgumentException("BaseModule: " + wrapper.getName()
                            + " has been registered.");
                }
                moduleWrappers.put(wrapper.getName(),wrapper);
            }
        } else {
            Logger.log(WidgetConstants.LOG_TAG,"moduleList is empty");
        }
    }

    /**
     * Add JavaScript interface into Web Page
     */
    private void registerJsBridge() {
        WidgetJsInterface widgetJsInterface=new WidgetJsInterface(this);

        view.addJsInterface(widgetJsInterface,getNamespace());
    }

    /**
     * Register self defined NativeModule Method
     * @param module module
     */
    public void registerModule(BaseModule module){
        // A second instance of the same class throws. So does a different class whose wrapper name
        // is already taken.
        if(moduleInstances.containsKey(module.getClass())){
            throw new IllegalArgumentException("BaseModule: " + module.getName()
                    + " has been registered.");
        }
        moduleInstances.put(module.getClass(),module);

        WidgetModuleWrapper wrapper=new WidgetModuleWrapper(module);
        if(moduleWrappers.containsKey(wrapper.getName())){
            throw new IllegalArgumentException("BaseModule: " + wrapper.getName()
                    + " has been registered.");
        }
        // initialize() runs before the wrapper becomes visible to lookups.
        wrapper.initialize();
        moduleWrappers.put(wrapper.getName(),wrapper);
    }

    public void callJs(String callbackName,String message) {
        view.invokeJsFromNative(callbackName,message);
    }

    /**
     * Get BI Parameter set object
     * @return BI parameter of the widget view
     */
    public BiParameter getBiParameter(){
        return view.getBIParameter();
    }

    /**
     * Get the BaseModule object by Class type
     * @param clazz class type
     * @param <T> BaseModule
     * @return BaseModule instance object
     */
    public <T extends BaseModule> T getModule(Class<T> clazz) {
        // Exact-class lookup, so a subclass instance is not found through its superclass. Returns
        // null when absent.
        Object module = moduleInstances.get(clazz);
        if (module == null) {
            return null;
        } else {
            return clazz.cast(module);
        }
    }

    /**
     * Get the WidgetModuleWrapper instance object
     * @param moduleName module name
     * @return WidgetModuleWrapper instance object
     */
    public WidgetModuleWrapper getModuleWrapper(String moduleName){
        // Lazily turns preloaded instances into wrappers the first time a lookup finds no wrappers
        // at all.
        if(moduleWrappers==null || moduleWrappers.size() == 0){
            registerPreloadedModules();
        }

        // Returns null for an unknown name, and callers must handle that.
        WidgetModuleWrapper module= moduleWrappers.get(moduleName);
        if(module==null){
            Logger.d(WidgetConstants.LOG_TAG,"WidgetComponent do not contain the BaseModule named "+moduleName);
        }
        return module;
    }

    /**
     * Get the JavaScript interface name
     * @return JavaScript interface name
     */
    public String getNamespace() {
        // Name passed to registerJsInterface for the bridge object. Page scripts must use this
        // exact name.
        return "HJApp";
    }
}
