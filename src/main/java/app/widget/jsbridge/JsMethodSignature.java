/*
 * Describes a bridge method by a compact signature string built from its Java return and parameter
 * types, computed on first request and cached. Supported types are boolean, int, double, float,
 * their boxed forms and String; WidgetJsPromise is allowed only as the last parameter, and void
 * only as the return type.
 */
package app.widget.jsbridge;

import android.text.TextUtils;

import app.widget.WidgetJsPromise;

import java.lang.reflect.Method;

public class JsMethodSignature {

    private String methodName;

    private Method method;

    private String signature;

    public JsMethodSignature(String name, Method method) {
        this.methodName=name;
        this.method=method;
    }

    /**
     * Build method signature
     * @param name method name
     * @param returnType method return param type
     * @param args method params type
     * @return signature in the form returnCode.name.paramCodes
     */
    public static String buildSignature(String name, Class<?> returnType, Class[] args) {
        // For String getName(int, WidgetJsPromise) this yields "S.getName.iP", and for void
        // open(String) it yields "v.open.S".
        StringBuilder sb=new StringBuilder();
        sb.append(returnCode(returnType));
        sb.append('.');
        sb.append(name);
        sb.append('.');

        for (int i=0; i < args.length; i++) {
            Class arg=args[i];
            if (arg == WidgetJsPromise.class) {
                // Checked before coding, so a promise anywhere but last fails with this message
                // instead of being encoded.
                if (i != args.length - 1) {
                    throw new RuntimeException("WidgetJSPromise must be used as last parameter only");
                }
            }
            sb.append(paramCode(arg));
        }
        return sb.toString();
    }

    private static char typeCode(Class type) {
        if (type == boolean.class) {
            return 'z';
        } else if (type == Boolean.class) {
            return 'Z';
        } else if (type == int.class) {
            return 'i';
        } else if (type == Integer.class) {
            return 'I';
        } else if (type == double.class) {
            return 'd';
        } else if (type == Double.class) {
            return 'D';
        } else if (type == float.class) {
            return  'f';
        } else if (type == Float.class) {
            return 'F';
        } else if (type == String.class) {
            return 'S';
        } else {
            // The char 0 means "not a plain value type" and lets paramCode and returnCode each add
            // their own extra case.
            return 0;
        }
    }

    private static char paramCode(Class type) {
        char pt = typeCode(type);
        if (pt != 0) {
            return pt;
        }
        if (type == WidgetJsPromise.class) {
            return 'P';
        } else {
            // Any other class, including long or an array, aborts signature building with a
            // RuntimeException.
            throw new RuntimeException("Got unknown param class: " + type.getSimpleName());
        }
    }

    private static char returnCode(Class type) {
        char pt = typeCode(type);
        if (pt != 0) {
            return pt;
        }
        if (type == void.class) {
            return 'v';
        } else {
            throw new RuntimeException("Got unknown return class: "+ type.getSimpleName());
        }
    }

    public String getSignature() {
        // isEmpty covers the uncached null, so an unsupported type throws on the first
        // getSignature call rather than in the constructor.
        if (TextUtils.isEmpty(signature)) {
            signature = buildSignature(methodName,
                    method.getReturnType(),
                    method.getParameterTypes());
        }

        return signature;
    }
}
