/*
 * Calls the fragment's loadRequest each time it is invoked, nothing more.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.ListInformationFragment

class ListInfoRefreshAction(
    private val fragment: ListInformationFragment
) : () -> Unit {

    override fun invoke() {
        fragment.loadRequest()
    }
}
