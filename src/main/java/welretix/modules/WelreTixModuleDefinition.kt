/*
 * Declares the tax object module's contents: invoked with a Koin Module, it registers seventeen
 * view model factories, each bound with no qualifier to the class its Definition object returns.
 * WelreTixModule passes this object to g0 to get the module value, so these bindings take effect
 * through that value rather than by calling this object directly.
 */
package welretix.modules

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.management.ManagementSolmeDorViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.obraTix.ObraTixViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankKaltimtara.BankKaltimtaraViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankLampung.BankLampungViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankNagari.NagariViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankRiauKepri.BankRiauKepriViewModel
import com.valdevel.feature_tax_object.ui.payment.qris.bankSulselbar.BankSulselbarViewModel
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaViewModel
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import com.valdevel.feature_tax_object.ui.payment.va.bankBjb.BankBJBViewModel
import com.valdevel.feature_tax_object.ui.pbb.detail.PbbViewModel
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanViewModel
import com.valdevel.feature_tax_object.ui.searchWelreTix.SearchWelreTixViewModel
import org.koin.core.module.Module

// Registers every tax object view model as a factory in the root scope.
object WelreTixModuleDefinition : (Module) -> Unit {
    /**
     * Factory definitions are run when a view model is requested, not when they are registered, so
     * the order of these calls does not set construction order, and each request builds a fresh
     * instance.
     */
    override fun invoke(module: Module) {
        // Each view model is a factory in the root scope, built by its Definition object.
        module.factory(null, SearchWelreTixViewModelDefinition)
        module.factory(null, SolmeDorViewModelDefinition)
        module.factory(null, PbbViewModelDefinition)
        module.factory(null, SearchSolmeDorViewModelDefinition)
        module.factory(null, ManagementSolmeDorViewModelDefinition)
        module.factory(null, TaxPaymentViewModelDefinition)
        module.factory(null, WelneVanViewModelDefinition)
        module.factory(null, DranoZoViewModelDefinition)
        module.factory(null, VerificationDranoZoViewModelDefinition)
        module.factory(null, RenvaNiaViewModelDefinition)
        // QRIS payment view models, one per bank. A new bank needs its own class, Definition
        // object and line here.
        module.factory(null, NagariViewModelDefinition)
        module.factory(null, ObraTixViewModelDefinition)
        module.factory(null, BankLampungViewModelDefinition)
        module.factory(null, BankSulselbarViewModelDefinition)
        module.factory(null, BankRiauKepriViewModelDefinition)
        module.factory(null, BankKaltimtaraViewModelDefinition)
        // BankBJB comes from the virtual account payment package, not QRIS, yet is registered in
        // this same run of factories.
        module.factory(null, BankBJBViewModelDefinition)
    }
}
