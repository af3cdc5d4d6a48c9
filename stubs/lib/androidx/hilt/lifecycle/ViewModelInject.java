// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel (not served): marks a ViewModel constructor
// whose assisted factory the (hand-kept) generated code builds.
package androidx.hilt.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.CONSTRUCTOR)
@Retention(RetentionPolicy.CLASS)
public @interface ViewModelInject {
}
