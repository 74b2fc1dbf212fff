package app.home.handlers

import id.fendador.feature_installer.ui.home.HomeFragment

/** Callback handed to the request services flow. */
class ReloadAfterRequestAction(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        // After the request flow, this re-subscribes to the create-request view model.
        fragment.observeCreateRequestViewModel()
    }
}
