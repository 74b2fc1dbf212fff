/*
 * Holds the main activity layout's views so code can reach them without repeated lookups. The
 * constructor receives every view already found and stores each in a final field. Most fields are
 * public, and a few getters expose the same views under area names. getContentContainer is the
 * only accessor that searches the view tree, and it does so on every call.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ismaeldivita.chipnavigation.ChipNavigationBar;

/** Binding of layout activity_main (BaseAppActivity looks the views up and builds it). */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The layout's outermost view; it is private, so getRoot is the only way to reach it.
     */
    private final RelativeLayout rootView;
    public final ChipNavigationBar bottomNavigation;
    public final FloatingActionButton fabBottom;
    public final ImageView ivBottomSheet;
    public final ImageView ivBottomSheetCancel;
    public final ImageView ivPickMediaCamera;
    public final LinearLayout llBottomSheet;
    public final LinearLayout llBottomSheetAdditional;
    /**
     * Typed as plain View, unlike the other ll fields, which is why getOverlay returns View.
     */
    public final View llBottomSheetVoid;
    public final LinearLayout llMainToolbar;
    public final LinearLayout llPickMedia;
    public final LinearLayout llPickMediaCamera;
    public final LinearLayout llPickMediaFile;
    public final LinearLayout llWizardUnderToolbar;
    public final RelativeLayout rlBottomNavigation;
    public final RelativeLayout rlLoading;
    public final RelativeLayout rlMainFragment;
    public final RelativeLayout rlParentActivity;
    public final TextView tvBottomSheetDetail;
    public final TextView tvBottomSheetTextActionNegative;
    public final TextView tvBottomSheetTextActionPositive;
    public final TextView tvBottomSheetTitle;
    public final TextView tvPickMediaCamera;
    public final TextView tvPickMediaClose;

    /**
     * Views must be passed in field order. Many parameters share a type, so two swapped arguments
     * still compile and just bind the wrong views.
     */
    public ActivityMainBinding(RelativeLayout rootView, ChipNavigationBar bottomNavigation,
            FloatingActionButton fabBottom, ImageView ivBottomSheet, ImageView ivBottomSheetCancel,
            ImageView ivPickMediaCamera, LinearLayout llBottomSheet, LinearLayout llBottomSheetAdditional,
            View llBottomSheetVoid, LinearLayout llMainToolbar, LinearLayout llPickMedia,
            LinearLayout llPickMediaCamera, LinearLayout llPickMediaFile, LinearLayout llWizardUnderToolbar,
            RelativeLayout rlBottomNavigation, RelativeLayout rlLoading, RelativeLayout rlMainFragment,
            RelativeLayout rlParentActivity, TextView tvBottomSheetDetail,
            TextView tvBottomSheetTextActionNegative, TextView tvBottomSheetTextActionPositive,
            TextView tvBottomSheetTitle, TextView tvPickMediaCamera, TextView tvPickMediaClose) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.fabBottom = fabBottom;
        this.ivBottomSheet = ivBottomSheet;
        this.ivBottomSheetCancel = ivBottomSheetCancel;
        this.ivPickMediaCamera = ivPickMediaCamera;
        this.llBottomSheet = llBottomSheet;
        this.llBottomSheetAdditional = llBottomSheetAdditional;
        this.llBottomSheetVoid = llBottomSheetVoid;
        this.llMainToolbar = llMainToolbar;
        this.llPickMedia = llPickMedia;
        this.llPickMediaCamera = llPickMediaCamera;
        this.llPickMediaFile = llPickMediaFile;
        this.llWizardUnderToolbar = llWizardUnderToolbar;
        this.rlBottomNavigation = rlBottomNavigation;
        this.rlLoading = rlLoading;
        this.rlMainFragment = rlMainFragment;
        this.rlParentActivity = rlParentActivity;
        this.tvBottomSheetDetail = tvBottomSheetDetail;
        this.tvBottomSheetTextActionNegative = tvBottomSheetTextActionNegative;
        this.tvBottomSheetTextActionPositive = tvBottomSheetTextActionPositive;
        this.tvBottomSheetTitle = tvBottomSheetTitle;
        this.tvPickMediaCamera = tvPickMediaCamera;
        this.tvPickMediaClose = tvPickMediaClose;
    }

    /**
     * Required by ViewBinding; it returns the stored root unchanged.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /** The toolbar area above the screens. */
    public LinearLayout getToolbarContainer() {
        // The same object as the public llMainToolbar field.
        return llMainToolbar;
    }

    /** The area that holds the screens: rl_content, the toolbar area's sibling in rl_main_fragment. */
    public RelativeLayout getContentContainer() {
        // Runs findViewById inside rlMainFragment each time and gives null when rl_content is
        // absent. The generic return is taken as RelativeLayout, so a different view type under
        // that id fails with a ClassCastException when assigned.
        return rlMainFragment.findViewById(basefeature.ViewIds.rl_content);
    }

    /**
     * Returns the same object as the public llBottomSheet field, so either route can be used.
     */
    public LinearLayout getSheet() {
        return llBottomSheet;
    }

    /**
     * Returns llBottomSheetVoid as a View, matching the field's type.
     */
    public View getOverlay() {
        return llBottomSheetVoid;
    }

    /**
     * rlParentActivity is a separate field from rootView, so getContainer and getRoot return the
     * same view only if the caller passed the same view for both.
     */
    public RelativeLayout getContainer() {
        return rlParentActivity;
    }
}
