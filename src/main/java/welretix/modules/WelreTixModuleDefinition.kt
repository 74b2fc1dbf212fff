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
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry

// Registers every tax object view model as a factory in the root scope.
object WelreTixModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        // Read once and passed to every entry below, both directly and through x0_2.T, so all
        // these view models share one scope.
        val rootScope = ScopeRegistry.rootScopeQualifier
        // Each view model takes two lines: build the entry from its class, its matching Definition
        // object and ii.c_2.Factory, then pass it with its own .b to fg.f_2. When copying a pair,
        // rename all four references. An older variable left in place registers that view model
        // twice and skips the new one.
        val searchWelreTix = BeanDefinition(rootScope, SearchWelreTixViewModel::class, null, SearchWelreTixViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(searchWelreTix).also { module.saveMapping(x0_2.T(searchWelreTix.primaryType, null, rootScope), it, false) })
        val solmeDor = BeanDefinition(rootScope, SolmeDorViewModel::class, null, SolmeDorViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(solmeDor).also { module.saveMapping(x0_2.T(solmeDor.primaryType, null, rootScope), it, false) })
        val pbb = BeanDefinition(rootScope, PbbViewModel::class, null, PbbViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(pbb).also { module.saveMapping(x0_2.T(pbb.primaryType, null, rootScope), it, false) })
        val searchSolmeDor = BeanDefinition(rootScope, SearchSolmeDorViewModel::class, null, SearchSolmeDorViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(searchSolmeDor).also { module.saveMapping(x0_2.T(searchSolmeDor.primaryType, null, rootScope), it, false) })
        val managementSolmeDor = BeanDefinition(rootScope, ManagementSolmeDorViewModel::class, null, ManagementSolmeDorViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(managementSolmeDor).also { module.saveMapping(x0_2.T(managementSolmeDor.primaryType, null, rootScope), it, false) })
        val taxPayment = BeanDefinition(rootScope, TaxPaymentViewModel::class, null, TaxPaymentViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(taxPayment).also { module.saveMapping(x0_2.T(taxPayment.primaryType, null, rootScope), it, false) })
        val welneVan = BeanDefinition(rootScope, WelneVanViewModel::class, null, WelneVanViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(welneVan).also { module.saveMapping(x0_2.T(welneVan.primaryType, null, rootScope), it, false) })
        val dranoZo = BeanDefinition(rootScope, DranoZoViewModel::class, null, DranoZoViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(dranoZo).also { module.saveMapping(x0_2.T(dranoZo.primaryType, null, rootScope), it, false) })
        val verificationDranoZo = BeanDefinition(rootScope, VerificationDranoZoViewModel::class, null, VerificationDranoZoViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(verificationDranoZo).also { module.saveMapping(x0_2.T(verificationDranoZo.primaryType, null, rootScope), it, false) })
        val renvaNia = BeanDefinition(rootScope, RenvaNiaViewModel::class, null, RenvaNiaViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(renvaNia).also { module.saveMapping(x0_2.T(renvaNia.primaryType, null, rootScope), it, false) })
        // QRIS payment view models, one per bank. A new bank needs its own class, Definition
        // object and pair of lines here.
        val nagari = BeanDefinition(rootScope, NagariViewModel::class, null, NagariViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(nagari).also { module.saveMapping(x0_2.T(nagari.primaryType, null, rootScope), it, false) })
        val obraTix = BeanDefinition(rootScope, ObraTixViewModel::class, null, ObraTixViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(obraTix).also { module.saveMapping(x0_2.T(obraTix.primaryType, null, rootScope), it, false) })
        val bankLampung = BeanDefinition(rootScope, BankLampungViewModel::class, null, BankLampungViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(bankLampung).also { module.saveMapping(x0_2.T(bankLampung.primaryType, null, rootScope), it, false) })
        val bankSulselbar = BeanDefinition(rootScope, BankSulselbarViewModel::class, null, BankSulselbarViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(bankSulselbar).also { module.saveMapping(x0_2.T(bankSulselbar.primaryType, null, rootScope), it, false) })
        val bankRiauKepri = BeanDefinition(rootScope, BankRiauKepriViewModel::class, null, BankRiauKepriViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(bankRiauKepri).also { module.saveMapping(x0_2.T(bankRiauKepri.primaryType, null, rootScope), it, false) })
        val bankKaltimtara = BeanDefinition(rootScope, BankKaltimtaraViewModel::class, null, BankKaltimtaraViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(bankKaltimtara).also { module.saveMapping(x0_2.T(bankKaltimtara.primaryType, null, rootScope), it, false) })
        // The only virtual account payment view model in this module.
        val bankBjb = BeanDefinition(rootScope, BankBJBViewModel::class, null, BankBJBViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(bankBjb).also { module.saveMapping(x0_2.T(bankBjb.primaryType, null, rootScope), it, false) })
    }
}
