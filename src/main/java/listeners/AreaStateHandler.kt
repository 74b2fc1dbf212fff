/*
 * Renders the state of an area fetch for the Bogor fragment: loading shows the overlay, and every
 * other state hides it, then fills a spinner, reports an error or offers a no-internet sheet.
 */
package listeners

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_garrodor.ui.create.services.BogorCreateRequestServicesFragment
import resources.StringRes

class AreaStateHandler(
    private val f: BogorCreateRequestServicesFragment
) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult -> f.showOverlay()
            is SuccessResult -> {
                f.hideOverlay()
                // The level comes from the view model, not the state, so level 1 fills the
                // kecamatan spinner from kabupatenList, level 2 the kelurahan spinner from
                // kecamatanList, and other levels fill nothing.
                val lvl = f.filterViewModel.selectedLevel
                f.resetSelection(lvl)
                when (lvl) {
                    1 -> f.populateLocationSpinner(
                        lvl, f.binding.spKecamatan, f.filterViewModel.kabupatenList
                    )
                    2 -> f.populateLocationSpinner(
                        lvl, f.binding.spKelurahan, f.filterViewModel.kecamatanList
                    )
                }
            }
            is ErrorResult -> {
                f.hideOverlay()
                // Errors whose message contains the "empty" text are not shown
                if (state.error?.message?.contains(f.getString(StringRes.empty)) != true) {
                    f.showErrorMessage(state.error)
                }
            }
            is IdleResult -> {
                f.hideOverlay()
                f.showNoInternetSheet(NoOpAction)
            }
        }
    }
}
