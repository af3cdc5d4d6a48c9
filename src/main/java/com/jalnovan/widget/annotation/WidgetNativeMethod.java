/*
 * Marks a module method that forwards native events to JS; kept at runtime so reflection can read
 * it.
 */
package com.jalnovan.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解java调用js的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WidgetNativeMethod {
    String name();
}
