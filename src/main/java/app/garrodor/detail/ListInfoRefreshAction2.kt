/*
 * Same effect as ListInfoRefreshAction: each call runs the fragment's loadRequest.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.ListInformationFragment

class ListInfoRefreshAction2(
    private val fragment: ListInformationFragment
) : () -> Unit {

    override fun invoke() {
        fragment.loadRequest()
    }
}
