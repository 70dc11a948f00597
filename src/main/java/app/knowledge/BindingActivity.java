package app.knowledge;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base activity that inflates its view binding in onCreate and uses its root as content view.
 */
public abstract class BindingActivity<VB extends ViewBinding> extends AppCompatActivity {
    /**
     * Null until onCreate assigns it; read it through getBinding.
     */
    public VB binding;

    public abstract VB createBinding(LayoutInflater layoutInflater);

    public final VB getBinding() {
        VB binding = this.binding;
        if(binding != null) {
            return binding;
        }
        // binding is accessed before onCreate assigned it
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        // Reached only if the call above returns. Throwing null raises a NullPointerException, so
        // getBinding never returns null.
        throw null;
    }

    public abstract void initData();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        // createBinding runs before the field is set, so it must not call getBinding.
        VB binding = this.createBinding(layoutInflater);
        this.binding = binding;
        // The content view is set before initViews and initData, so both see the inflated views
        // attached; initViews always runs before initData.
        this.setContentView(this.getBinding().getRoot());
        this.initViews();
        this.initData();
    }
}
