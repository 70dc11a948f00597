/*
 * A data-binding mapper that maps nothing: it returns no binder for any view or layout, resolves
 * every tag to layout id 0, and turns every BR id into null.
 */
package com.velratix.kwy.web;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public Object getDataBinder(Object bindingComponent, View view, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
