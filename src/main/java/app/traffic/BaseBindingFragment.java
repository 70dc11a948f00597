/*
 * Base for fragments whose views come from a ViewBinding. onCreateView asks the subclass to build
 * the binding, stores it and returns its root. onViewCreated then runs initView before initData,
 * so data setup can rely on listeners and adapters already being in place. getBinding works only
 * from onCreateView on.
 */
package app.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseBindingFragment<VB extends ViewBinding> extends Fragment {
    public VB binding;

    public abstract VB createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup);

    public abstract void initData();

    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        VB createBinding = createBinding(layoutInflater, viewGroup);
        this.binding = createBinding;
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        initView();
        initData();
    }

    public final VB getBinding() {
        VB vb = this.binding;
        if (vb != null) {
            return vb;
        }
        // Reached when getBinding is called before onCreateView stored a binding. The call always
        // throws, so throw null is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
