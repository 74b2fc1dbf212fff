// Stand-in for androidx.viewbinding.ViewBinding (library androidx.viewbinding:viewbinding, not
// served here).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
