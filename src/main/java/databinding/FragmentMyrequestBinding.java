/*
 * Looks up the merchant picker's views by id once, when bound, and keeps them in final fields. The
 * private constructor leaves bind as the only entry point. A nested class does the same lookups
 * for the empty panel.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_efd.R;

/**
 * Binding of fragment_myrequest as the merchant picker reads it: the search field, the list, its
 * swipe refresh and the empty panel (app).
 */
public final class FragmentMyrequestBinding implements ViewBinding {
    private final View rootView;
    public final EditText searchView;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView list;
    public final Empty app;

    private FragmentMyrequestBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id missing from rootView's tree, so that field is then
        // null rather than failing here.
        searchView = rootView.findViewById(R.id.edSearch);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        list = rootView.findViewById(R.id.rvTask);
        // Empty searches only inside liTaskNotFound; if that id is missing, its constructor gets a
        // null root and throws.
        app = new Empty(rootView.findViewById(R.id.liTaskNotFound));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentMyrequestBinding bind(View rootView) {
        return new FragmentMyrequestBinding(rootView);
    }

    /** The empty panel (layout_task_not_found). */
    public static final class Empty {
        public final View emptyView;
        public final ImageView quickEmptyImage;
        public final TextView quickEmptyTitle;
        public final TextView quickEmptyDescription;

        /**
         * Package-private, so only this binding builds it.
         */
        Empty(View root) {
            emptyView = root.findViewById(R.id.llTaskNotFound);
            quickEmptyImage = root.findViewById(R.id.ivTaskNotFound);
            quickEmptyTitle = root.findViewById(R.id.tvTaskNotFoundTitle);
            quickEmptyDescription = root.findViewById(R.id.tvTaskNotFoundSubtitle);
        }
    }
}
