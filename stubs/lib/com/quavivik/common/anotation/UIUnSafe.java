// Stand-in for com.quavivik.common.anotation.UIUnSafe of the company's common library (not
// served): a marker that a method is called off the main thread.
package com.quavivik.common.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface UIUnSafe {
}
