/*
 * Binds a service-list row by looking up each child view by id under the row's root LinearLayout
 * once, when bind is called, so callers reuse the fields instead of searching the tree again. bind
 * is the only way in, since the constructor is private.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.valdevel.component_design.image.CircleImageView;
import com.valdevel.feature_smartgov_lite.R;

/** Binding of item_services: one service of the list. */
public final class ItemServicesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView opdName;
    public final LinearLayout tagContainer;
    public final TextView serviceName;
    public final TextView descriptionText;
    public final CircleImageView logo;
    public final TextView initialsView;
    public final LinearLayout priceContainer;
    public final TextView priceText;
    public final ImageView infoIcon;
    public final TextView estimationText;

    private ItemServicesBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById gives null where the inflated layout lacks an id, and none of these fields
        // is checked, so a missing view only shows up later as a null where it is used.
        opdName = rootView.findViewById(R.id.opdName);
        tagContainer = rootView.findViewById(R.id.tagContainer);
        serviceName = rootView.findViewById(R.id.serviceName);
        descriptionText = rootView.findViewById(R.id.descriptionText);
        logo = rootView.findViewById(R.id.logo);
        initialsView = rootView.findViewById(R.id.initialsView);
        priceContainer = rootView.findViewById(R.id.priceContainer);
        priceText = rootView.findViewById(R.id.priceText);
        infoIcon = rootView.findViewById(R.id.infoIcon);
        estimationText = rootView.findViewById(R.id.estimationText);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemServicesBinding bind(View rootView) {
        // Throws ClassCastException unless the given view is a LinearLayout, for example when a
        // child view is passed instead of the row's root.
        return new ItemServicesBinding((LinearLayout) rootView);
    }
}
