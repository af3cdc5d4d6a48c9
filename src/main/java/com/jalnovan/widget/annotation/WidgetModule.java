/*
 * Gives a module class the name WidgetModuleWrapper reads at runtime to identify it.
 */
package com.jalnovan.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WidgetModule {
    String name();
}
