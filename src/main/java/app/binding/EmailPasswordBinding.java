/*
 * Groups the action button with the email and password edit texts so callers reach all three
 * through one object; the constructor only stores the references it is given.
 */
package app.binding;

import android.widget.Button;
import android.widget.EditText;

import viewbinding.ViewBinding;

public final class EmailPasswordBinding implements ViewBinding {
  public final Button actionButton;
  public final EditText emailFields;
  public final EditText passwordFields;

  public EmailPasswordBinding(
      Button actionButton,
      EditText emailFields,
      EditText passwordFields) {
    this.actionButton = actionButton;
    this.emailFields = emailFields;
    this.passwordFields = passwordFields;
  }
}
