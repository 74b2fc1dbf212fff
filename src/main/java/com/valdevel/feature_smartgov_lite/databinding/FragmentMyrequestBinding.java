/*
 * Binds the request list screen. The search field, the swipe-to-refresh wrapper and the
 * RecyclerView are found by id, while the not-found panel is wrapped in a nested
 * LayoutTaskNotFoundBinding whose own fields give its image, title and subtitle.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_myrequest: the search field and the list of the user's requests. */
public final class FragmentMyrequestBinding implements ViewBinding {
    private final View rootView;
    public final EditText edSearch;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView rvTask;
    public final LayoutTaskNotFoundBinding liTaskNotFound;

    private FragmentMyrequestBinding(View rootView) {
        this.rootView = rootView;
        edSearch = rootView.findViewById(R.id.edSearch);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        rvTask = rootView.findViewById(R.id.rvTask);
        // The nested lookups run within the view found here, not across the whole screen.
        liTaskNotFound = LayoutTaskNotFoundBinding.bind(rootView.findViewById(R.id.liTaskNotFound));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentMyrequestBinding bind(View rootView) {
        return new FragmentMyrequestBinding(rootView);
    }
}
