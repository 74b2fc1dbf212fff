/*
 * bind casts the root to LinearLayout and looks up the name field, the phone field and the update
 * button by id. getRoot returns that same root. A field whose id is absent from the layout holds
 * null.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_update_profile.xml: its root and the views the screen reads. */
public final class FragmentUpdateProfileBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final EditText tvFullName;
  public final EditText tvPhoneNumber;
  public final Button btnUpdate;

  /**
   * The constructor is private, so instances come only from bind.
   */
  private FragmentUpdateProfileBinding(View root) {
    rootView = (LinearLayout) root;
    tvFullName = root.findViewById(R.id.tv_full_name);
    tvPhoneNumber = root.findViewById(R.id.tv_phone_number);
    btnUpdate = root.findViewById(R.id.btn_update);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentUpdateProfileBinding bind(View view) {
    return new FragmentUpdateProfileBinding(view);
  }
}
