// Stand-in for com.quavivik.common.anotation.UISafe of the company's common library (not served):
// a marker that a method may be called on, or is called on, the main thread.
package com.quavivik.common.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface UISafe {
}
