// Stand-in for androidx.databinding:databinding-runtime (not served): the binding component
// handed to a mapper.
package androidx.databinding;

public interface DataBindingComponent {
}
