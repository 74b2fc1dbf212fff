/*
 * Holds the camera screen's save button and image list. No root is stored.
 */
package databinding;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** Binding of fragment_camera_expert (built by CameraExpertFragmentBinder). */
public final class CameraExpertBinding implements ViewBinding {
    public final Button btnSave;
    public final RecyclerView rvImg;

    public CameraExpertBinding(Button btnSave, RecyclerView rvImg) {
        this.btnSave = btnSave;
        this.rvImg = rvImg;
    }

    @Override
    public View getRoot() {
        // The root is the list's current parent, which is null while the list is unattached; the
        // cast accepts that null.
        return (View) rvImg.getParent();
    }
}
