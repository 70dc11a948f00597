// Stand-in for the data-binding runtime's mapper base class (the runtime is not served here):
// only the abstract lookups a generated mapper answers.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /**
     * This stub types the parameter and the result as Object, while the library takes a
     * DataBindingComponent and returns a ViewDataBinding.
     */
    public abstract Object getDataBinder(Object bindingComponent, View view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
