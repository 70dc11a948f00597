package app.knowledge;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Base activity that inflates its view binding in onCreate and uses its root as content view.
 */
@e.c_2
public abstract class BindingActivity<VB extends c.x.a> extends c.b.c.e_2 {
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
        e.o.b.g_2.j("binding");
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
        e.o.b.g_2.d(layoutInflater, "layoutInflater");
        // createBinding runs before the field is set, so it must not call getBinding.
        VB binding = this.createBinding(layoutInflater);
        e.o.b.g_2.e(binding, "<set-?>");
        this.binding = binding;
        // The content view is set before initViews and initData, so both see the inflated views
        // attached; initViews always runs before initData.
        this.setContentView(this.getBinding().a());
        this.initViews();
        this.initData();
    }
}
