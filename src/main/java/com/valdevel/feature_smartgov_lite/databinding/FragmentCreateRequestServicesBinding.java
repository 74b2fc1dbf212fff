/*
 * Binds the inflated services-list layout, whose root is itself the pull-to-refresh container.
 * bind casts the root, and the constructor fills every field once by id. The fragment then works
 * through the search field, filter icons, filter chip list, services list and the empty-state
 * panel with its reload button. A lookup that misses leaves its field null.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_create_request_services: search, department filter chips and the services list. */
public final class FragmentCreateRequestServicesBinding implements ViewBinding {
    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final EditText etSearch;
    public final ImageView ivFilterService;
    public final ImageView ivClearFilter;
    public final LinearLayout llFilter;
    public final RecyclerView rvFilter;
    public final RecyclerView rvServices;
    public final LinearLayout llEmpty;
    public final ImageView ivEmpty;
    public final TextView tvEmptyTitle;
    public final TextView tvEmptyDetail;
    public final Button btnEmptyReload;

    private FragmentCreateRequestServicesBinding(SwipeRefreshLayout rootView) {
        this.rootView = rootView;
        // The root is the SwipeRefreshLayout itself, so swipeRefresh and getRoot return the same
        // object rather than a child looked up by id.
        swipeRefresh = rootView;
        etSearch = rootView.findViewById(R.id.et_search);
        ivFilterService = rootView.findViewById(R.id.iv_filter_service);
        ivClearFilter = rootView.findViewById(R.id.iv_clear_filter);
        llFilter = rootView.findViewById(R.id.ll_filter);
        rvFilter = rootView.findViewById(R.id.rv_filter);
        rvServices = rootView.findViewById(R.id.rv_services);
        llEmpty = rootView.findViewById(R.id.ll_empty);
        ivEmpty = rootView.findViewById(R.id.iv_empty);
        tvEmptyTitle = rootView.findViewById(R.id.tv_empty_title);
        tvEmptyDetail = rootView.findViewById(R.id.tv_empty_detail);
        btnEmptyReload = rootView.findViewById(R.id.btn_empty_reload);
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    /**
     * A root that is not a SwipeRefreshLayout fails here with ClassCastException.
     */
    public static FragmentCreateRequestServicesBinding bind(View rootView) {
        return new FragmentCreateRequestServicesBinding((SwipeRefreshLayout) rootView);
    }
}
