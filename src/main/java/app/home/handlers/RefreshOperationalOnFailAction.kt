/*
 * Retry callback that asks the fragment to observe its view models again when invoked.
 */
package app.home.handlers

import id.fendador.feature_installer.ui.home.HomeFragment

/** Re-observes the fragment's view models. */
class RefreshOperationalOnFailAction(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        fragment.observeViewModels()
    }
}
