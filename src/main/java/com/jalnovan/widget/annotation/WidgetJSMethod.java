/*
 * Marks a module method that JS can call by the given name; WidgetModuleWrapper reads it at
 * runtime when building its dispatch table.
 */
package com.jalnovan.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解js调用Java的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WidgetJSMethod {
    String name();
}
