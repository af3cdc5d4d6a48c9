/*
 * Turns a method's name, return type and parameter types into a key of the form
 * returnCode.name.paramCodes. ModuleInfo uses this key both to register and to look up JS methods.
 */
package widget.reflect;

import android.text.TextUtils;

import app.widget2.WidgetPromise;

import java.lang.reflect.Method;

/**
 * Java方法签名生成
 */
public class JsMethodSignature {
    private String methodName;
    private Method method;
    private String signature;

    public JsMethodSignature(String methodName, Method method) {
        this.methodName = methodName;
        this.method = method;
    }

    /**
     * For a void return with (String, WidgetPromise) and name hide this yields v.hide.SP. An empty
     * parameter list leaves the key ending in a dot after the name.
     */
    public static String buildSignature(String methodName, Class<?> returnType, Class[] paramTypes) {
        StringBuilder sb = new StringBuilder();
        sb.append(getReturnCode(returnType));
        sb.append('.');
        sb.append(methodName);
        sb.append('.');

        for(int i = 0; i < paramTypes.length; i++) {
            Class<?> clazz = paramTypes[i];
            // A WidgetPromise anywhere but the final position throws, so (WidgetPromise, String)
            // is rejected.
            if(clazz == WidgetPromise.class && i != paramTypes.length - 1) {
                throw new RuntimeException("WidgetJSPromise must be used as last parameter only");
            }

            sb.append(getParamCode(clazz));
        }
        return sb.toString();
    }

    /**
     * Primitives map to lowercase letters and their boxed types to uppercase, so int is i and
     * Integer is I. Any other type yields the zero char as a not-found marker.
     */
    private static char getTypeCode(Class<?> clazz) {
        if(clazz == boolean.class) {
            return 'z';
        } else if(clazz == Boolean.class) {
            return 'Z';
        } else if(clazz == int.class) {
            return 'i';
        } else if(clazz == Integer.class) {
            return 'I';
        } else if(clazz == double.class) {
            return 'd';
        } else if(clazz == Double.class) {
            return 'D';
        } else if(clazz == float.class) {
            return 'f';
        } else if(clazz == Float.class) {
            return 'F';
        } else if(clazz == String.class) {
            return 'S';
        }

        return '\0';
    }
    private static char getParamCode(Class<?> clazz) {
        char code = getTypeCode(clazz);
        if(code != '\0') {
            return code;
        } else if(clazz == WidgetPromise.class) {
            return 'P';
        }

        throw new RuntimeException("Got unknown param class: " + clazz.getSimpleName());
    }

    /**
     * void is accepted only as a return type and WidgetPromise only as a parameter; any other
     * unlisted type throws.
     */
    private static char getReturnCode(Class<?> clazz) {
        char code = getTypeCode(clazz);
        if(code != '\0') {
            return code;
        }
        else if(clazz == void.class) {
            return 'v';
        }

        throw new RuntimeException("Got unknown return class: " + clazz.getSimpleName());
    }

    public String getSignature() {
        // Computed on first request and cached.
        if(TextUtils.isEmpty(signature))
            signature = buildSignature(this.methodName, this.method.getReturnType(), this.method.getParameterTypes());
        return signature;
    }
}
