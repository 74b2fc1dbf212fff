/*
 * Builds the login screen's binding by resolving each required child view by its ViewIds id
 * through x0_2.E, in a fixed order. bind returns a populated LoginBinding only when every lookup
 * is non-null. The first null ends the chain, and its id is reported in a NullPointerException.
 * The view passed to bind is cast to LinearLayout and kept as rootView for getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.assetpacks.x0_2;

import res.ViewIds;
import androidx.viewbinding.ViewBinding;

/** Binding for the login layout. */
public final class LoginBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final Button btnLoginEmail;
  public final Button btnLoginPassword;
  public final Button btnRegister;
  public final ImageView ivGoogle;
  public final TextInputEditText tvEmail;
  public final TextView tvLoginTitle;
  public final TextView tvPoweredBy;
  public final TextView tvTermService;

  public LoginBinding(
      LinearLayout rootView,
      Button btnLoginEmail,
      Button btnLoginPassword,
      Button btnRegister,
      ImageView ivGoogle,
      TextInputEditText tvEmail,
      TextView tvLoginTitle,
      TextView tvPoweredBy,
      TextView tvTermService) {
    this.rootView = rootView;
    this.btnLoginEmail = btnLoginEmail;
    this.btnLoginPassword = btnLoginPassword;
    this.btnRegister = btnRegister;
    this.ivGoogle = ivGoogle;
    this.tvEmail = tvEmail;
    this.tvLoginTitle = tvLoginTitle;
    this.tvPoweredBy = tvPoweredBy;
    this.tvTermService = tvTermService;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: view must be a LinearLayout, or the cast at construction throws
   * ClassCastException even after all lookups succeed.
   */
  public static LoginBinding bind(View view) {
    // id is reassigned before each lookup so that, on failure, it still holds the id of the view
    // that came back null.
    int id = ViewIds.btn_login_email;
    Button btnLoginEmail = (Button) x0_2.E(view, id);
    if (btnLoginEmail != null) {
      id = ViewIds.btn_login_password;
      Button btnLoginPassword = (Button) x0_2.E(view, id);
      if (btnLoginPassword != null) {
        id = ViewIds.btn_register;
        Button btnRegister = (Button) x0_2.E(view, id);
        if (btnRegister != null) {
          id = ViewIds.iv_google;
          ImageView ivGoogle = (ImageView) x0_2.E(view, id);
          if (ivGoogle != null) {
            id = ViewIds.iv_powered_by;
            // This view must be found for bind to succeed, but it is not passed to the
            // constructor, so no field exposes it.
            ImageView ivPoweredBy = (ImageView) x0_2.E(view, id);
            if (ivPoweredBy != null) {
              id = ViewIds.tv_email;
              TextInputEditText tvEmail = (TextInputEditText) x0_2.E(view, id);
              if (tvEmail != null) {
                id = ViewIds.tv_login_title;
                TextView tvLoginTitle = (TextView) x0_2.E(view, id);
                if (tvLoginTitle != null) {
                  id = ViewIds.tv_powered_by;
                  TextView tvPoweredBy = (TextView) x0_2.E(view, id);
                  if (tvPoweredBy != null) {
                    id = ViewIds.tv_term_service;
                    TextView tvTermService = (TextView) x0_2.E(view, id);
                    if (tvTermService != null) {
                      // Reached only when all nine lookups returned non-null; the nested ifs give
                      // no other path here.
                      return new LoginBinding((LinearLayout) view, btnLoginEmail, btnLoginPassword, btnRegister, ivGoogle, tvEmail, tvLoginTitle, tvPoweredBy, tvTermService);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: if the btn_register lookup returns null, the first two lookups have passed, id
    // equals ViewIds.btn_register, and that id's resource name goes into the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
