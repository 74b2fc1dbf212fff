/*
 * The layout's root is itself the RecyclerView, so bind does no lookup. It casts the given view
 * and exposes that same object as both rootView and rvListKartuData.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_activity.xml: its root and the views the screen reads. */
public final class FragmentActivityBinding implements ViewBinding {
  public final RecyclerView rootView;
  public final RecyclerView rvListKartuData;

  private FragmentActivityBinding(View root) {
    // A root that is not a RecyclerView makes this cast throw ClassCastException.
    rootView = (RecyclerView) root;
    // This is an alias of rootView, not a child view.
    rvListKartuData = rootView;
  }

  @Override
  public RecyclerView getRoot() {
    return rootView;
  }

  public static FragmentActivityBinding bind(View view) {
    return new FragmentActivityBinding(view);
  }
}
