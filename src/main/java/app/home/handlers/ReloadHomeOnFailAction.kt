package app.home.handlers

import id.fendador.feature_installer.ui.home.HomeFragment

/** Retry action of the no-internet sheet. */
class ReloadHomeOnFailAction(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        // This makes the same call as ReloadHomeAction. Only the sheet offering it differs.
        fragment.observeCreateRequestViewModel()
    }
}
