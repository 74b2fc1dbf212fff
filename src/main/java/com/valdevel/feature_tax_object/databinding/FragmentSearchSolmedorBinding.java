/*
 * Binds a search screen. An autocomplete field, the result list rvLocalGov, and an empty panel
 * with its image, title and detail are each found once by id under an uncast root. llEmpty and
 * rvLocalGov are separate views, so showing one does not hide the other, and the panel's image and
 * texts are bound directly here rather than through a nested binding.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_search_solmedor. */
public final class FragmentSearchSolmedorBinding implements ViewBinding {
    private final View rootView;
    public final AutoCompleteTextView etSearch;
    public final RecyclerView rvLocalGov;
    public final LinearLayout llEmpty;
    public final ImageView ivEmpty;
    public final TextView tvEmptyTitle;
    public final TextView tvEmptyDetail;

    private FragmentSearchSolmedorBinding(View rootView) {
        this.rootView = rootView;
        etSearch = rootView.findViewById(R.id.etSearch);
        rvLocalGov = rootView.findViewById(R.id.rvLocalGov);
        llEmpty = rootView.findViewById(R.id.llEmpty);
        ivEmpty = rootView.findViewById(R.id.ivEmpty);
        tvEmptyTitle = rootView.findViewById(R.id.tvEmptyTitle);
        tvEmptyDetail = rootView.findViewById(R.id.tvEmptyDetail);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentSearchSolmedorBinding bind(View rootView) {
        return new FragmentSearchSolmedorBinding(rootView);
    }
}
