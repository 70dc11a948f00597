/*
 * Base for fragments that supply a layout id and two setup hooks, which the lifecycle calls in a
 * fixed order.
 */
package app.melmetor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() into rootView, then runs initView and initData once the view exists.
 */
public abstract class BaseFragment extends Fragment {
    public ViewGroup rootView;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container for its layout params but not attached, because the fragment
        // manager adds the returned view. The layout's root must be a ViewGroup for the cast to
        // succeed.
        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can rely on wired views and a set
        // rootView.
        initView();
        initData();
    }
}
