/*
 * Holds an already-inflated merchant row's views, handed in by the caller rather than looked up
 * here; getRoot returns the outer LinearLayout, which is what a list or parent attaches.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of item_merchant: one merchant row, its name and address. */
public final class ItemMerchantBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Passed separately from rootView; nothing here checks whether the two are the same view.
     */
    public final LinearLayout layoutMerchant;
    public final TextView tvMerchantAddress;
    public final TextView tvMerchantName;

    public ItemMerchantBinding(LinearLayout rootView, LinearLayout layoutMerchant, TextView tvMerchantAddress, TextView tvMerchantName) {
        this.rootView = rootView;
        this.layoutMerchant = layoutMerchant;
        this.tvMerchantAddress = tvMerchantAddress;
        this.tvMerchantName = tvMerchantName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
