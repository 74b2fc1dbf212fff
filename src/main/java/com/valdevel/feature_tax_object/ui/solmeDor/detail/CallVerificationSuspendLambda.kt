/*
 * Finds the tax object whose identitasObjekPajak matches the id among the objects listed for the
 * selected area's kabupatenKotaId. A match is stored as JSON, posted, and followed by the reports
 * use case. An unreadable area, no match or a Failure posts the default error, and NoConnection
 * posts the no-connection state.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.detail

import android.text.TextUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import messages.ErrorMessages
import app.dispatch.PreferenceStore
import solmedor.handler.CallSolmeDorReportsCoroutine
import resultstate.postNoConnection

suspend fun callVerificationWelreTixByKabKotId(
    viewModel: SolmeDorViewModel,
    welreTixId: String
) {
    // Kabupaten/kota id of the selected area
    var localGov: LocalGovtDomainDao? = null
    val tagGov = PreferenceStore.getString("SELECTED_AREA")
    if (!TextUtils.isEmpty(tagGov))
        try {
            localGov = ValdevelApp.jsonConverter.fromJson(LocalGovtDomainDao::class.java, tagGov!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    // A parse failure above also leaves localGov null, so it ends here with the default error.
    if (localGov == null) {
        viewModel.welreTixLiveData
            .postValue(ErrorResult(Throwable(ErrorMessages.defaultMessage())))
        return
    }

    when (val fetchResult2 = viewModel.userReportRepository.listTaxObjectsByOwner(localGov!!.kabupatenKotaId)) {
        is Success<*> -> {
            val suc: List<WelreTixDomainDao> = fetchResult2.data as List<WelreTixDomainDao>
            val fil: MutableList<WelreTixDomainDao> = ArrayList()
            for (t in suc) {
                // Concatenating with "" compares the field as text, so a numeric value matches its
                // string form; a null field becomes "null".
                if (("" + t.identitasObjekPajak) == welreTixId)
                    fil.add(t)
            }
            // If several objects match, only the first is used.
            if (fil.size > 0) {
                viewModel.welreTix = fil[0]

                // Cache the tax object for later lookups
                val tag2 = SolmeDorFragment.tagFor(welreTixId)
                // The object is stored before it is posted, so the next callOpDetail for this id
                // reads it from PreferenceStore without a network call.
                PreferenceStore.putString(
                    tag2, ValdevelApp.jsonConverter.toJson(viewModel.welreTix!!)
                )
                viewModel.welreTixLiveData.postValue(SuccessResult(viewModel.welreTix!!))

                viewModel.executeUseCase(CallSolmeDorReportsCoroutine(viewModel, welreTixId)::invoke)
            } else {
                viewModel.welreTixLiveData
                    .postValue(ErrorResult(Throwable(ErrorMessages.defaultMessage())))
            }

        }
        is Failure -> {
            viewModel.welreTixLiveData
                .postValue(ErrorResult(Throwable(ErrorMessages.defaultMessage())))
        }
        is NoConnection -> {
            viewModel.welreTixLiveData.postNoConnection()
        }
    }
}
