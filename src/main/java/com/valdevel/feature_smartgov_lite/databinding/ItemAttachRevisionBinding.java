/*
 * Binds one revised-file row whose root LinearLayout doubles as containerFile, so hiding or
 * styling containerFile affects the whole row. The label, the file name and the download, upload
 * and remove controls are found by id under that root when bind runs. FragmentFileviewerBinding
 * builds one of these for its nested row.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_smartgov_lite.R;

/** Binding of item_attach_revision: the revised file of a rejected attachment. */
public final class ItemAttachRevisionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout containerFile;
    public final TextView txtUploadedFileLabel;
    public final TextView txtUploadedFileName;
    public final ImageView buttonDownloadTemplate;
    public final LinearLayout buttonUploadUploadedFile;
    public final ImageView iconUploadUploadedFile;
    public final ImageView buttonRemoveUploadedFile;

    private ItemAttachRevisionBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Aliases the root rather than looking it up, so getRoot and containerFile return the same
        // view.
        containerFile = rootView;
        txtUploadedFileLabel = rootView.findViewById(R.id.txtUploadedFileLabel);
        txtUploadedFileName = rootView.findViewById(R.id.txtUploadedFileName);
        buttonDownloadTemplate = rootView.findViewById(R.id.buttonDownloadTemplate);
        buttonUploadUploadedFile = rootView.findViewById(R.id.buttonUploadUploadedFile);
        iconUploadUploadedFile = rootView.findViewById(R.id.iconUploadUploadedFile);
        buttonRemoveUploadedFile = rootView.findViewById(R.id.buttonRemoveUploadedFile);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Needs a LinearLayout. A null view passes the cast, but the constructor then throws a
     * NullPointerException on its first lookup.
     */
    public static ItemAttachRevisionBinding bind(View rootView) {
        return new ItemAttachRevisionBinding((LinearLayout) rootView);
    }
}
