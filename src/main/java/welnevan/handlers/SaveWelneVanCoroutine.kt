package welnevan.handlers

import app.filter.Failure
import app.filter.Success
import com.valdevel.component_base_feature.ViewState
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanViewModel

/**
 * The leave dialog's "save as a draft" (ButtonClickListener type 4): fills the request from the
 * checked form and keeps it as a draft under its id (a new one when 0); the state goes to
 * draftSaveResult.
 */
class SaveWelneVanCoroutine(
    private val viewModel: WelneVanViewModel, @Suppress("UNUSED_PARAMETER") title: String?, private val serviceId: Int,
    private val kabupatenKotaId: Int, private val taxNumber: String?, private val name: String?, private val npwp: String?,
    private val servicePosition: Int, private val decisionPosition: Int, private val address: String?,
    private val kelurahan: String?, private val note: String?, private val kecamatan: String?, private val city: String?,
    private val phone: String?, private val email: String?, private val draftId: Long,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.draftSaveResult.value = ViewState.Loading()
        WelneVanViewModel.fillRequest(
            viewModel, kabupatenKotaId, serviceId, taxNumber.orEmpty(), npwp.orEmpty(), email.orEmpty(), servicePosition,
            decisionPosition, name.orEmpty(), address.orEmpty(), city.orEmpty(), kecamatan.orEmpty(), kelurahan.orEmpty(),
            phone.orEmpty(), note.orEmpty()
        )
        val id = if (draftId > 0) draftId else System.currentTimeMillis()
        viewModel.draftSaveResult.value = when (val result = viewModel.repository.updatePbbRequest(kabupatenKotaId, id, viewModel.request)) {
            is Success -> ViewState.Success(true)
            is Failure -> ViewState.Error(result.httpError.throwable)
            else -> ViewState.NoConnection()
        }
    }
}

/** Hands each state of the draft save to the form (every outcome leaves the screen). */
class DraftSaveResultHandler(private val fragment: WelneVanFragment) : (ViewState<*>) -> Unit {
    override fun invoke(state: ViewState<*>) = fragment.handleSubmitResult(state)
}
