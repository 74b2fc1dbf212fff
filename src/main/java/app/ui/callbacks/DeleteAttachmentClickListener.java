/*
 * Handles two clicks around an attachment dialog, chosen by caseId. 0 dismisses the dialog given
 * at construction. 1 opens a yes/no confirmation built from the fragment's strings, and its yes
 * button gets a DeleteConfirmListener holding onConfirm, the builder and that original dialog. Any
 * other caseId does nothing.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.valdevel.component_base_feature.BaseAppFragment;

public final class DeleteAttachmentClickListener implements View.OnClickListener {

    public final int caseId;
    public final BaseAppFragment fragment;
    public final AlertDialog dialog;
    public final qg.a_2 onConfirm;

    public DeleteAttachmentClickListener(int caseId, BaseAppFragment fragment, AlertDialog dialog, qg.a_2 onConfirm) {
        this.caseId = caseId;
        this.fragment = fragment;
        this.dialog = dialog;
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onClick(View view) {
        BaseAppFragment.Companion companion = BaseAppFragment.companion;
        int caseId = this.caseId;
        AlertDialog dialog = this.dialog;
        if (caseId != 0) {
            if (caseId == 1) {
                Fragment fragment = this.fragment;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle(fragment.getString(FeatureLinkRes.alert));
                String message = fragment.getString(FeatureLinkRes.delete_attachment);
                builder.setMessage(message);
                builder.setCancelable(false);
                builder.setPositiveButton(fragment.getString(FeatureLinkRes.yes), new DeleteConfirmListener(onConfirm, builder, dialog));
                builder.setNegativeButton(fragment.getString(FeatureLinkRes.no), new DialogClickListener(builder, 0));
                Dialog confirmDialog = builder.create();
                // Combined with setCancelable(false), this keeps neither a back press nor a touch
                // outside from closing the confirmation, so it is closed only through its two
                // buttons.
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();
            }
        } else {
            dialog.dismiss();
        }
    }
}
