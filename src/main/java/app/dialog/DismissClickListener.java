/*
 * Each code, whether 0, 1 or any other value, selects a branch that reads a static member of the
 * outlet-registration, outlet-verification or OTP fragment class before dismissing the clicked
 * dialog. The code is fixed at construction, and the button index passed to onClick has no effect.
 */
package app.dialog;

import android.content.DialogInterface;

import com.valdevel.feature_efd.ui.outlet.OutletRegistrationFragment;
import com.valdevel.feature_efd.ui.outlet.OutletVerificationFragment;
import com.valdevel.feature_user.ui.otp.OtpFragment;

import reflection.Property;

// Shared by several dialogs; every type only dismisses the dialog.
public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DismissClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0: {
                int defaultIndex = OutletRegistrationFragment.defaultIndex;
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                Property<Object>[] properties = OutletVerificationFragment.bindingProperties;
                dialogInterface.dismiss();
                return;
            }
            // Reached by any code other than 0 or 1, including negative values.
            default: {
                OtpFragment.Companion companion = OtpFragment.Companion;
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
