/*
 * Collects the registration form's views: two buttons, a logo, a name field, a phone field, a
 * title and a terms text. The constructor assigns them once, with no lookup or validation.
 */
package app.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import viewbinding.ViewBinding;

public final class RegisterBinding implements ViewBinding {
  public final Button btnRegisterBottom;
  public final Button btnRegisterTop;
  public final ImageView logoView;
  public final EditText nameInput;
  public final TextInputEditText phoneInput;
  public final TextView registerTitle;
  public final TextView termsText;

  /**
   * Parameter order differs from field order: registerTitle comes before phoneInput, so callers
   * pass the title fifth and the phone field sixth.
   */
  public RegisterBinding(
      Button btnRegisterBottom,
      Button btnRegisterTop,
      ImageView logoView,
      EditText nameInput,
      TextView registerTitle,
      TextInputEditText phoneInput,
      TextView termsText) {
    this.btnRegisterBottom = btnRegisterBottom;
    this.btnRegisterTop = btnRegisterTop;
    this.logoView = logoView;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.registerTitle = registerTitle;
    this.termsText = termsText;
  }
}
