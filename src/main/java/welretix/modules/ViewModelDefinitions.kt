/*
 * Supplies Koin with one factory object per tax view model, each a function of (Scope,
 * ParametersHolder) that resolves the constructor's dependencies by type with scope.get and
 * returns a new view model. The constructor runs on every call, so each invocation builds a fresh
 * instance over whatever the scope binds at that moment. Only the verification, DranoZo and
 * WelneVan factories read the parameters, through handle(), which takes a passed SavedStateHandle
 * or falls back to a new empty one; the rest ignore params. Argument order in each call must
 * follow the view model's constructor, since several take more than one repository.
 */
package welretix.modules

import allato.AllaToApi
import androidx.lifecycle.SavedStateHandle
import app.garrodor.repository.GarrodorRepository
import app.repository.BlogRepository
import domain.repository.DomainRepository
import bankbjb.BankBjbRepository
import banklampung.BankLampungRepository
import banknagari.BankNagariRepository
import com.valdevel.feature_tax_object.ui.payment.qris.bankKaltimtara.BankKaltimtaraViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankLampung.BankLampungViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankNagari.NagariViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankRiauKepri.BankRiauKepriViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankSulselbar.BankSulselbarViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixViewModel
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaViewModel
import com.valdevel.feature_tax_object.ui.payment.va.bankBjb.BankBJBViewModel
import com.valdevel.feature_tax_object.ui.pbb.detail.PbbViewModel
import com.valdevel.feature_tax_object.ui.searchWelreTix.SearchWelreTixViewModel
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.management.ManagementSolmeDorViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import repository.BankRiaukepriDao
import repository.BankSulselbarRepository
import repository.InquiryRepository
import repository.ObraTixInvoiceRepository
import repository.Repository
import repository.SolmeDorRepository
import repository.WelreTixRepository

// How WelreTixModuleDefinition builds each tax view model: its repositories from the scope, a
// SavedStateHandle from the parameters where the view model keeps state.

internal fun ParametersHolder.handle(): SavedStateHandle = getOrNull<SavedStateHandle>() ?: SavedStateHandle()

/**
 * Internal, unlike the other factories, so only this module can reference it; it needs only the
 * WelreTix repository.
 */
internal object SearchWelreTixViewModelDefinition : (Scope, ParametersHolder) -> SearchWelreTixViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder) = SearchWelreTixViewModel(scope.get<WelreTixRepository>())
}

object SolmeDorViewModelDefinition : (Scope, ParametersHolder) -> SolmeDorViewModel {
    /**
     * Four repositories in constructor order; if any of them has no binding in the scope,
     * scope.get fails and no view model is built.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =
        SolmeDorViewModel(scope.get<GarrodorRepository>(), scope.get<SolmeDorRepository>(), scope.get<InquiryRepository>(), scope.get<WelreTixRepository>())
}

object PbbViewModelDefinition : (Scope, ParametersHolder) -> PbbViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder) = PbbViewModel(scope.get<WelreTixRepository>())
}

object SearchSolmeDorViewModelDefinition : (Scope, ParametersHolder) -> SearchSolmeDorViewModel {
    /**
     * Search takes both the WelreTix and SolmeDor repositories, in that order.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = SearchSolmeDorViewModel(scope.get<WelreTixRepository>(), scope.get<SolmeDorRepository>())
}

object ManagementSolmeDorViewModelDefinition : (Scope, ParametersHolder) -> ManagementSolmeDorViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder) = ManagementSolmeDorViewModel(scope.get<WelreTixRepository>())
}

object VerificationDranoZoViewModelDefinition : (Scope, ParametersHolder) -> VerificationDranoZoViewModel {
    /**
     * The SavedStateHandle comes first; when params carries none, the view model starts from an
     * empty handle and so has no restored state.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = VerificationDranoZoViewModel(params.handle(), scope.get<SolmeDorRepository>())
}

object RenvaNiaViewModelDefinition : (Scope, ParametersHolder) -> RenvaNiaViewModel {
    /**
     * AllaToApi is resolved from the scope as an API object, not wrapped in a repository.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =
        RenvaNiaViewModel(scope.get<SolmeDorRepository>(), scope.get<InquiryRepository>(), scope.get<AllaToApi>())
}

object NagariViewModelDefinition : (Scope, ParametersHolder) -> NagariViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder) = NagariViewModel(scope.get<BankNagariRepository>())
}

object ObraTixViewModelDefinition : (Scope, ParametersHolder) -> ObraTixViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder) = ObraTixViewModel(scope.get<ObraTixInvoiceRepository>())
}

object BankLampungViewModelDefinition : (Scope, ParametersHolder) -> BankLampungViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder) = BankLampungViewModel(scope.get<BankLampungRepository>())
}

object BankSulselbarViewModelDefinition : (Scope, ParametersHolder) -> BankSulselbarViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder) = BankSulselbarViewModel(scope.get<BankSulselbarRepository>())
}

object BankRiauKepriViewModelDefinition : (Scope, ParametersHolder) -> BankRiauKepriViewModel {
    /**
     * Resolved by the BankRiaukepriDao type, not by a repository type.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = BankRiauKepriViewModel(scope.get<BankRiaukepriDao>())
}

object BankKaltimtaraViewModelDefinition : (Scope, ParametersHolder) -> BankKaltimtaraViewModel {
    /**
     * Takes whatever the scope binds to the general Repository type.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = BankKaltimtaraViewModel(scope.get<Repository>())
}

object BankBJBViewModelDefinition : (Scope, ParametersHolder) -> BankBJBViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder) = BankBJBViewModel(scope.get<BankBjbRepository>())
}

object DranoZoViewModelDefinition : (Scope, ParametersHolder) -> DranoZoViewModel {
    /**
     * Five dependencies with the handle first; params supplies only the handle, and everything
     * else comes from the scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = DranoZoViewModel(
        params.handle(), scope.get<SolmeDorRepository>(), scope.get<BlogRepository>(), scope.get<WelreTixRepository>(), scope.get<AllaToApi>()
    )
}

object WelneVanViewModelDefinition : (Scope, ParametersHolder) -> WelneVanViewModel {
    /**
     * Handle first, then DomainRepository ahead of the SolmeDor and Blog repositories, an order
     * that differs from the DranoZo factory.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = WelneVanViewModel(
        params.handle(), scope.get<DomainRepository>(), scope.get<SolmeDorRepository>(), scope.get<BlogRepository>(), scope.get<AllaToApi>()
    )
}

object TaxPaymentViewModelDefinition : (Scope, ParametersHolder) -> TaxPaymentViewModel {
    /**
     * Takes no saved state; the inquiry and Blog repositories and AllaToApi come from the scope in
     * that order.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) =
        TaxPaymentViewModel(scope.get<InquiryRepository>(), scope.get<BlogRepository>(), scope.get<AllaToApi>())
}
