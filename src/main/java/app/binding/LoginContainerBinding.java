/*
 * Pairs an outer LinearLayout with the LoginBinding of the layout nested inside it; getRoot
 * returns the outer layout, not the inner binding's root.
 */
package app.binding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/** Binding for the container wrapped around login layout. */
public final class LoginContainerBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final LoginBinding loginBinding;

  public LoginContainerBinding(LinearLayout rootView, LoginBinding loginBinding) {
    this.rootView = rootView;
    this.loginBinding = loginBinding;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
