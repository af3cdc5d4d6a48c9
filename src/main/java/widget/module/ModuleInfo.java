/*
 * Wraps one module, reads its name from the WidgetModule annotation, and indexes its
 * WidgetJSMethod methods by a signature string from JsMethodSignature. A call from the page is
 * resolved by building the signature of void name(String, WidgetPromise). The stored method is
 * then invoked reflectively with the data and a new WidgetPromise.
 */
package widget.module;

import com.jalnovan.widget.annotation.WidgetJSMethod;
import com.jalnovan.widget.annotation.WidgetModule;

import app.widget2.WidgetPromise;
import widget.reflect.JsMethodSignature;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Module的相关方法
 */
public class ModuleInfo {
    private WidgetModuleBase module;
    private String moduleName;
    private Map<String, Method> jsMethods = new ConcurrentHashMap<>();

    public ModuleInfo(WidgetModuleBase module) {
        this.module = module;
    }

    private void registerJsMethods() {
        // Only methods declared on the module's own class are scanned, and the key uses the
        // annotation name: a method hideWidget annotated hide is stored as v.hide.SP. An annotated
        // method with an unsupported parameter or return type makes JsMethodSignature throw, which
        // stops the scan.
        Method[] declaredMethods = this.module.getClass().getDeclaredMethods();

        for(Method method : declaredMethods) {
            WidgetJSMethod jsMethod = method.getAnnotation(WidgetJSMethod.class);
            if(jsMethod != null) {
                String name = jsMethod.name();
                JsMethodSignature signature = new JsMethodSignature(name, method);
                String sig = signature.getSignature();

                if(jsMethods.containsKey(sig)) {
                    throw new IllegalArgumentException("BaseModule: " + this.getName() + " signature(" + sig + ") method name already registered: " + name );
                }

                jsMethods.put(sig, method);
            }
        }
    }

    /**
     * 获取Module的名字
     */
    public String getName() {
        // The name is read once and cached; a module class without the annotation throws here,
        // which also makes registerModule fail.
        if(moduleName == null) {
            WidgetModule widgetModule = this.module.getClass().getAnnotation(WidgetModule.class);
            if(widgetModule == null) {
                throw new IllegalArgumentException("BaseModule: " + this.module.getClass().getSimpleName() + " must user the annotation named WidgetModule.");
            }
            moduleName = widgetModule.name();
        }

        return moduleName;
    }

    public void ensureRegistered() {
        if(jsMethods == null || jsMethods.size() == 0) {
            registerJsMethods();
        }
    }

    /**
     * Invoke Java方法
     */
    public void invoke(String methodName, String data, String success, String fail)
            throws InvocationTargetException, IllegalAccessException {
        // Registration is retried while the map is empty, so a module with no annotated methods is
        // rescanned on every call.
        if(jsMethods == null || jsMethods.size() == 0) {
            registerJsMethods();
        }

        String sig = JsMethodSignature.buildSignature(methodName, void.class, new Class[]{String.class, WidgetPromise.class});
        Method method = jsMethods.get(sig);

        // An unknown method name is answered with an empty fail message rather than an exception.
        if(method == null) {
            this.module.callJs(fail, "");
            return;
        }

        if(!method.isAccessible()) {
            // 自动赋予访问权限
            method.setAccessible(true);
        }

        WidgetPromise promise = new WidgetPromise(this.module, success, fail);
        method.invoke(this.module, data, promise);
    }
}
