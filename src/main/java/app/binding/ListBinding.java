/*
 * Wraps a single RecyclerView that is both the only bound view and the root returned by getRoot.
 */
package app.binding;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ListBinding implements ViewBinding {
    public final RecyclerView recyclerView;

    public ListBinding(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView getRoot() {
        return recyclerView;
    }
}
