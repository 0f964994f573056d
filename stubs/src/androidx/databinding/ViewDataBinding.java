// Stand-in for androidx.databinding.ViewDataBinding (the data binding runtime needs classes that the Android Gradle
// plugin generates, which this Maven build doesn't run): a binding holds the root view of its layout.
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
