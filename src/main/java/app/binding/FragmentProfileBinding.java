/*
 * Holds the profile screen's views, found once by id under a given root, so the screen reads
 * fields instead of searching the view tree. bind wraps a view that is already inflated; nothing
 * here inflates it or attaches it to a parent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_profile.xml: its root and the views the screen reads. */
public final class FragmentProfileBinding implements ViewBinding {
  public final ScrollView rootView;
  public final TextView tvFullName;
  public final TextView tvInitial;
  public final TextView tvEmail;
  public final TextView tvPhoneNumber;
  public final LinearLayout llProfile;
  public final LinearLayout llMyRequest;
  public final LinearLayout llPrivacy;
  public final LinearLayout llResetPassword;
  public final LinearLayout llFaq;
  public final LinearLayout llFeedback;
  public final LinearLayout llLogout;
  public final View vwResetPassword;

  private FragmentProfileBinding(View root) {
    // The root must be the layout's ScrollView; any other view type throws ClassCastException
    // here.
    rootView = (ScrollView) root;
    // Each lookup searches the whole tree under root; an id missing from it leaves that field null
    // rather than failing.
    tvFullName = root.findViewById(R.id.tv_full_name);
    tvInitial = root.findViewById(R.id.tv_initial);
    tvEmail = root.findViewById(R.id.tv_email);
    tvPhoneNumber = root.findViewById(R.id.tv_phone_number);
    llProfile = root.findViewById(R.id.ll_profile);
    llMyRequest = root.findViewById(R.id.ll_my_request);
    llPrivacy = root.findViewById(R.id.ll_privacy);
    llResetPassword = root.findViewById(R.id.ll_reset_password);
    llFaq = root.findViewById(R.id.ll_faq);
    llFeedback = root.findViewById(R.id.ll_feedback);
    llLogout = root.findViewById(R.id.ll_logout);
    vwResetPassword = root.findViewById(R.id.vw_reset_password);
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Each call builds a new binding and repeats every lookup.
   */
  public static FragmentProfileBinding bind(View view) {
    return new FragmentProfileBinding(view);
  }
}
