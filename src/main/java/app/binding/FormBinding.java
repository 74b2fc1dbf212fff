/*
 * Bundles a form's views (one button, one input field and five text views) under a LinearLayout,
 * which getRoot returns as the root; every field is final and set once by the constructor.
 */
package app.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding {
  public final Button primaryButton;
  public final EditText inputField;
  /**
   * The container doubles as the root view; getRoot hands back this same reference.
   */
  public final LinearLayout container;
  public final TextView headerText;
  public final TextView subtitleText;
  public final TextView titleText;
  public final TextView loginLinkText;
  public final TextView captionText;

  /**
   * Arguments are stored unchecked in the order they are declared, so a null passed here stays
   * null in its field.
   */
  public FormBinding(
      Button primaryButton,
      EditText inputField,
      LinearLayout container,
      TextView headerText,
      TextView subtitleText,
      TextView titleText,
      TextView loginLinkText,
      TextView captionText) {
    this.primaryButton = primaryButton;
    this.inputField = inputField;
    this.container = container;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.loginLinkText = loginLinkText;
    this.captionText = captionText;
  }

    @Override
    public LinearLayout getRoot() {
        return container;
    }
}
