/*
 * Same behaviour as RefreshViewAction: invoking it calls observeAndLoadFiles on the held fragment.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.observeAndLoadFiles

import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class RefreshViewAction2(
    private val fragment: DetailMyRequestFragment
) : () -> Unit {

    override fun invoke() {
        fragment.observeAndLoadFiles()
    }
}
