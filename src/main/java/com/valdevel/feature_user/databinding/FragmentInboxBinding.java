/*
 * The inbox layout's root is the list itself, so bind casts the view and exposes it as both
 * rootView and rvListInbox without looking anything up.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_inbox.xml: its root and the views the screen reads. */
public final class FragmentInboxBinding implements ViewBinding {
  public final RecyclerView rootView;
  public final RecyclerView rvListInbox;

  private FragmentInboxBinding(View root) {
    rootView = (RecyclerView) root;
    // This is the same object as rootView.
    rvListInbox = rootView;
  }

  @Override
  public RecyclerView getRoot() {
    return rootView;
  }

  public static FragmentInboxBinding bind(View view) {
    return new FragmentInboxBinding(view);
  }
}
