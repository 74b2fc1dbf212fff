/*
 * Turns an activity result into one of two fragment calls: onFileSelected with a file path, or
 * onFileSelectionFailed. caseId 0 expects a Boolean and takes the path from a preference stored
 * under PermissionHelper2.PHOTO_PATH_KEY. Any other caseId expects a Uri and turns it into a path
 * with PermissionHelper2.getPathFromUri.
 */
package app.ui.callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.valdevel.component_base_feature.BaseAppFragment;
import app.res.PermissionHelper2;
import app.dispatch.PreferenceStore;

public final class FilePickResultCallback implements ActivityResultCallback {

    public final int caseId;
    public final BaseAppFragment fragment;

    public FilePickResultCallback(BaseAppFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(final Object obj) {
        int caseId = this.caseId;
        BaseAppFragment fragment = this.fragment;
        switch (caseId) {
            case 0:
                {
                    Boolean success = (Boolean) obj;
                    BaseAppFragment.Companion companion = BaseAppFragment.companion;
                    // A null result throws NullPointerException here, because the Boolean is
                    // unboxed.
                    if (success) {
                        // read the stored path, then clear it
                        String key = PermissionHelper2.PHOTO_PATH_KEY;
                        // The path must be read before the key is cleared. Clearing it afterwards
                        // means a later successful result cannot pick up this same path again.
                        String path = PreferenceStore.getString(key);
                        PreferenceStore.putString(key, null);
                        PreferenceStore.remove(key);
                        fragment.onFileSelected(path);
                    } else {
                        fragment.onFileSelectionFailed();
                    }
                    return;
                }
            default:
                {
                    Uri uri = (Uri) obj;
                    BaseAppFragment.Companion companion = BaseAppFragment.companion;
                    // A null Uri is reported as a failure rather than passed to the path
                    // conversion.
                    if (uri != null) {
                        fragment.onFileSelected(PermissionHelper2.getPathFromUri(fragment.requireContext(), uri));
                    } else {
                        fragment.onFileSelectionFailed();
                    }
                    return;
                }
        }
    }
}
