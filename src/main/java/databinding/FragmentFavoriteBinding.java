package databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import binding.RequestNotFoundBinding;

/** Binding of fragment_favorite: the empty panel, the list and its swipe refresh. */
public final class FragmentFavoriteBinding implements ViewBinding {
    public final RequestNotFoundBinding requestNotFound;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    public FragmentFavoriteBinding(RequestNotFoundBinding requestNotFound, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh) {
        this.requestNotFound = requestNotFound;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    /** The screen's root, which holds ll_content, the layout the empty panel sits in. */
    @Override
    public View getRoot() {
        return (View) requestNotFound.getRoot().getParent().getParent();
    }
}
