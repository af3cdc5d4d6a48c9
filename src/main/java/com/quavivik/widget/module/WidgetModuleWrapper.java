/*
 * Dispatches JS calls to a BaseModule by reflection. getName reads the WidgetModule annotation
 * once and caches it. findMethods indexes the module's WidgetJSMethod methods by a
 * JsMethodSignature built from each annotation name and method; invoke builds the key for the
 * requested name with a void (String, WidgetJsPromise) shape, looks it up, and calls the method
 * with a new WidgetJsPromise carrying the JS callback and failure names. An unknown method
 * triggers callJS with the failure name.
 */
package com.quavivik.widget.module;

import com.jalnovan.widget.annotation.WidgetJSMethod;
import com.jalnovan.widget.annotation.WidgetModule;

import app.widget.WidgetJsPromise;
import app.widget.jsbridge.JsMethodSignature;
import app.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WidgetModuleWrapper {

    private String name;
    private BaseModule module;
    /**
     * Concurrent map, keyed by signature string rather than plain method name.
     */
    private Map<String, Method> jsMethodMap;

    public WidgetModuleWrapper(BaseModule module) {
        jsMethodMap = new ConcurrentHashMap<>();
        this.module = module;
    }
    
    public String getName() {
        // A module class without WidgetModule fails here with IllegalArgumentException on first
        // use.
        if (name == null) {
            Class<?> moduleClass = module.getClass();
            WidgetModule moduleAnno = moduleClass.getAnnotation(WidgetModule.class);
            if (moduleAnno == null) {
                throw new IllegalArgumentException("BaseModule: " + moduleClass.getSimpleName()
                        + " must user the annotation named WidgetModule.");
            }
            name = moduleAnno.name();
        }
        return name;
    }

    private void findMethods() {
        // getDeclaredMethods covers only methods declared on the concrete class, so annotated
        // methods inherited from a superclass are not registered.
        Method[] methods = module.getClass().getDeclaredMethods();
        Logger.d("Widget_Log", "BaseModule named " + name + " has such method:");

        for (Method method : methods) {
            WidgetJSMethod annotation = method.getAnnotation(WidgetJSMethod.class);

            if (annotation == null) {
                continue;
            }

            String methodName = annotation.name();
            JsMethodSignature signature1 = new JsMethodSignature(methodName, method);
            String signature = signature1.getSignature();

            Logger.d("Widget_Log", "methodName = " + methodName + ", signature = " + signature);

            // Two annotated methods yielding the same signature abort registration with an
            // exception.
            if (jsMethodMap.containsKey(signature)) {
                throw new IllegalArgumentException("BaseModule: " + getName() + " signature(" + signature + ") "
                        + "method name already registered: " + methodName);
            }

            jsMethodMap.put(signature, method);

        }
    }

    public void initialize() {
        // Scanning runs only while the map is empty, so a module with no annotated methods is
        // rescanned on every call.
        if (jsMethodMap == null || jsMethodMap.size() == 0) {
            findMethods();
        }
    }

    public void invoke(String methodName, String parameter,
                       String callbackMethod, String failureMethod) throws InvocationTargetException, IllegalAccessException {
        if (jsMethodMap == null || jsMethodMap.size() == 0) {
            findMethods();
        }

        // The key assumes a void method taking String and WidgetJsPromise, so an annotated method
        // is reached only if its registered signature has that same shape.
        String signature = JsMethodSignature.buildSignature(methodName, void.class,
                new Class[]{String.class, WidgetJsPromise.class});

        Logger.d("Widget_Log", "invoke method's : signature = " + signature);

        Method method = jsMethodMap.get(signature);

        if (method == null) {
            Logger.w("Widget_Log", "BaseModule: " + getName() + " signature(" + signature + ") "
                    + "do not have the method named " + methodName);
            // A missing method is reported to JS through the failure function with empty data
            // rather than an exception.
            module.callJS(failureMethod, "");
            return;
        }

        // Lets annotated methods that are not public still be invoked.
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }

        WidgetJsPromise promise = new WidgetJsPromise(module, callbackMethod, failureMethod);
        // Exceptions thrown by the module method reach the caller wrapped in
        // InvocationTargetException.
        method.invoke(module, parameter, promise);
    }
}
