/*
 * Holds a button, an image view and an edit text as one view binding, and reports the button's
 * parent as the root view.
 */
package app.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class ButtonImageEditBinding implements ViewBinding {
    public final Button button;
    public final ImageView imageView;
    public final EditText editText;

    public ButtonImageEditBinding(Button btnFirst, ImageView imageSecond, EditText editText3) {
        this.button = btnFirst;
        this.imageView = imageSecond;
        this.editText = editText3;
    }


    @Override
    public android.view.View getRoot() {
        // The root is not stored but derived: getParent() is cast to View, so the button must
        // already sit inside a View parent when this runs.
        return (android.view.View) button.getParent();
    }
}
