// Stand-in for androidx.databinding:databinding-runtime (not served): the base of a generated
// binding; holds the root view it binds.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
