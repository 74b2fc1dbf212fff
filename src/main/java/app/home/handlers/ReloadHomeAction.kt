package app.home.handlers

import id.fendador.feature_installer.ui.home.HomeFragment

/** Retry action of the failure sheet. */
class ReloadHomeAction(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        // The retry re-subscribes only to the create-request view model.
        fragment.observeCreateRequestViewModel()
    }
}
