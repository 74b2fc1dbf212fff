/*
 * Loads the tax object for an id. It posts the loading state first, then tries the JSON stored in
 * PreferenceStore under the fragment's tag for that id. On success it posts the object and starts
 * the reports use case. A missing or unparsable entry falls back to
 * callVerificationWelreTixByKabKotId, which fetches the object and stores it.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.detail

import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import app.ui.callbacks.SuccessResult
import kotlinx.coroutines.delay
import app.dispatch.PreferenceStore
import solmedor.handler.CallSolmeDorReportsCoroutine
import resultstate.postLoading

suspend fun callOpDetail(viewModel: SolmeDorViewModel, welreTixId: String) {
    viewModel.welreTixLiveData.postLoading()

    // postValue keeps only the latest pending value, so without this pause the cached result could
    // overwrite the loading state before observers see it.
    delay(100)

    // Use the tax object cached for this id, otherwise fetch it
    val tag = SolmeDorFragment.tagFor(welreTixId)
    val serializedDao = PreferenceStore.getString(tag)
    if (serializedDao != null)
        try {
            viewModel.welreTix = ValdevelApp.jsonConverter.fromJson(WelreTixDomainDao::class.java, serializedDao)
            viewModel.welreTixLiveData.postValue(SuccessResult(viewModel.welreTix!!))
            viewModel.executeUseCase(CallSolmeDorReportsCoroutine(viewModel, welreTixId)::invoke)
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.executeUseCase { callVerificationWelreTixByKabKotId(viewModel, welreTixId) }
        }
    else {
        viewModel.executeUseCase { callVerificationWelreTixByKabKotId(viewModel, welreTixId) }
    }

}
