package listeners

import android.view.View
import android.widget.AdapterView
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorFragment

/** A suggestion picked from the search field's drop-down: the list is searched for it at once. */
class AutoCompleteItemClickListener(
    private val fragment: SearchSolmeDorFragment,
    private val id: Int
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
        fragment.searchSolmeDor()
    }
}
