package app.home.handlers

import app.feature.FeatureToggle
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.FeatureLinkRes
import com.valdevel.core.ValdevelApp.ServiceLocatorHolder
import id.fendador.feature_installer.ui.home.HomeViewModel
import kotlin.coroutines.Continuation

class CallServicesTask(
    private val homeVm: HomeViewModel,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (FeatureToggle.localGovt() != null) {
            // The id checked depends on the build flavor
            val isAssetLocalGovtExpired = FeatureToggle.isLocked() ||
                    FeatureToggle.localGovt()!!.kabupatenKotaId.let { kabKotId ->
                        if ("prod" == "dev") kabKotId == 42
                        else if ("prod" == "demo") kabKotId == 39
                        else kabKotId == 16
                    }
            if (isAssetLocalGovtExpired) {
                HomeViewModel.buildHomeMenu(homeVm)
            } else {
                if (FeatureToggle.isLocalGovtEnabled()) {
                    homeVm.executeUseCase(
                        TaxServicesMenuLoader(
                            homeVm, null
                        )
                    )
                } else {
                    homeVm.executeUseCase(
                        CommonTaxServicesCoroutine(
                            homeVm, null
                        )
                    )
                }
            }
        } else {
            homeVm.statusLiveData.postValue(
                ErrorResult(
                    Throwable(
                        message = ServiceLocatorHolder.appCtx().getString(FeatureLinkRes.choose_local_gov_first)
                    )
                )
            )
        }
    }
}
