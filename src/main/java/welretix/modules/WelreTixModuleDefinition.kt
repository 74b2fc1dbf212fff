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
import com.google.android.play.core.assetpacks.x0_2

// Registers every tax object view model as a factory in the root scope.
object WelreTixModuleDefinition : (li.a_2) -> Unit {
    override fun invoke(module: li.a_2) {
        // Read once and passed to every entry below, both directly and through x0_2.T, so all
        // these view models share one scope.
        val rootScope = oi.c_2.f
        // Each view model takes two lines: build the entry from its class, its matching Definition
        // object and ii.c_2.Factory, then pass it with its own .b to fg.f_2. When copying a pair,
        // rename all four references. An older variable left in place registers that view model
        // twice and skips the new one.
        val searchWelreTix = ii.a_2(rootScope, SearchWelreTixViewModel::class, null, SearchWelreTixViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(searchWelreTix, module, x0_2.T(searchWelreTix.b, null, rootScope), false))
        val solmeDor = ii.a_2(rootScope, SolmeDorViewModel::class, null, SolmeDorViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(solmeDor, module, x0_2.T(solmeDor.b, null, rootScope), false))
        val pbb = ii.a_2(rootScope, PbbViewModel::class, null, PbbViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(pbb, module, x0_2.T(pbb.b, null, rootScope), false))
        val searchSolmeDor = ii.a_2(rootScope, SearchSolmeDorViewModel::class, null, SearchSolmeDorViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(searchSolmeDor, module, x0_2.T(searchSolmeDor.b, null, rootScope), false))
        val managementSolmeDor = ii.a_2(rootScope, ManagementSolmeDorViewModel::class, null, ManagementSolmeDorViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(managementSolmeDor, module, x0_2.T(managementSolmeDor.b, null, rootScope), false))
        val taxPayment = ii.a_2(rootScope, TaxPaymentViewModel::class, null, TaxPaymentViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(taxPayment, module, x0_2.T(taxPayment.b, null, rootScope), false))
        val welneVan = ii.a_2(rootScope, WelneVanViewModel::class, null, WelneVanViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(welneVan, module, x0_2.T(welneVan.b, null, rootScope), false))
        val dranoZo = ii.a_2(rootScope, DranoZoViewModel::class, null, DranoZoViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(dranoZo, module, x0_2.T(dranoZo.b, null, rootScope), false))
        val verificationDranoZo = ii.a_2(rootScope, VerificationDranoZoViewModel::class, null, VerificationDranoZoViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(verificationDranoZo, module, x0_2.T(verificationDranoZo.b, null, rootScope), false))
        val renvaNia = ii.a_2(rootScope, RenvaNiaViewModel::class, null, RenvaNiaViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(renvaNia, module, x0_2.T(renvaNia.b, null, rootScope), false))
        // QRIS payment view models, one per bank. A new bank needs its own class, Definition
        // object and pair of lines here.
        val nagari = ii.a_2(rootScope, NagariViewModel::class, null, NagariViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(nagari, module, x0_2.T(nagari.b, null, rootScope), false))
        val obraTix = ii.a_2(rootScope, ObraTixViewModel::class, null, ObraTixViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(obraTix, module, x0_2.T(obraTix.b, null, rootScope), false))
        val bankLampung = ii.a_2(rootScope, BankLampungViewModel::class, null, BankLampungViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(bankLampung, module, x0_2.T(bankLampung.b, null, rootScope), false))
        val bankSulselbar = ii.a_2(rootScope, BankSulselbarViewModel::class, null, BankSulselbarViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(bankSulselbar, module, x0_2.T(bankSulselbar.b, null, rootScope), false))
        val bankRiauKepri = ii.a_2(rootScope, BankRiauKepriViewModel::class, null, BankRiauKepriViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(bankRiauKepri, module, x0_2.T(bankRiauKepri.b, null, rootScope), false))
        val bankKaltimtara = ii.a_2(rootScope, BankKaltimtaraViewModel::class, null, BankKaltimtaraViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(bankKaltimtara, module, x0_2.T(bankKaltimtara.b, null, rootScope), false))
        // The only virtual account payment view model in this module.
        val bankBjb = ii.a_2(rootScope, BankBJBViewModel::class, null, BankBJBViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(bankBjb, module, x0_2.T(bankBjb.b, null, rootScope), false))
    }
}
