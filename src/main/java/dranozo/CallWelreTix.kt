/*
 * Loads the tax objects for the area saved under SELECTED_AREA, keeps only verified entries sorted
 * by object name, and publishes them into viewModel.taxObjects and as a SuccessResult on
 * taxObjectsState. The service locator resolves the area into a domain whose kabupatenKotaId
 * scopes the repository query. When mergeSameIdentity is set, objects that share a taxpayer
 * identity are first collapsed into one entry. On success a placeholder entry is always appended
 * last.
 */
package dranozo

import loading.LoadingStarter
import loading.LoadingStopper
import coroutine.CoroutineUtils
import android.text.TextUtils
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.api.ApiConstants
import app.dispatch.PreferenceStore
import messages.ErrorMessages
import java.util.ArrayList
import java.util.Comparator

class CallWelreTix(
    private val viewModel: DranoZoViewModel,
    private val mergeSameIdentity: Boolean
) {

    suspend operator fun invoke() {
        LoadingStarter.start(viewModel.taxObjectsState)

        CoroutineUtils.delay(100)

        var govtDomain: LocalGovtDomainDao? = null
        val userArea = PreferenceStore.getString("SELECTED_AREA")
        if (!TextUtils.isEmpty(userArea)) {
            try {
                govtDomain =
                    ValdevelApp.serviceLocator.getWithParameters(
                        LocalGovtDomainDao::class.java,
                        userArea
                    )
            } catch (e: Exception) {
                // The exception is only printed, so govtDomain stays null and the check below
                // posts the default error.
                e.printStackTrace()
            }
        }

        // Requires a non-empty SELECTED_AREA that resolves to a domain; otherwise govtDomain is
        // null here and the default error is posted.
        if (govtDomain == null) {
            viewModel.taxObjectsState.postValue(ErrorResult(Throwable(ErrorMessages.defaultMessage())))
            return
        }
        val kabupatenKotaId = govtDomain.kabupatenKotaId

        when (
            val result =
                viewModel.calculationRepository.listTaxObjectsByOwner(kabupatenKotaId)
        ) {
            is Success -> {
                val data = result.data
                val welreTixData = ArrayList<WelreTixDomainDao>()
                // Only verified entries with a non-empty nomorIdentitasWp take part in merging,
                // and all others are dropped on this path.
                if (mergeSameIdentity) {
                    val singleIdentity = ArrayList<WelreTixDomainDao>()
                    val singleCurrentData = ArrayList<WelreTixDomainDao>()
                    for (welreTix in data) {
                        if (welreTix.verificationStatus == ApiConstants.verifiedStatus) {
                            if (!TextUtils.isEmpty(welreTix.nomorIdentitasWp)) {
                                singleCurrentData.add(welreTix)
                            }
                        }
                    }
                    // sortedWith is stable, so objects of one identity keep their order from data,
                    // and that order fixes the order of the joined names.
                    singleIdentity.addAll(singleCurrentData.sortedWith(IdentityComparator()))

                    // Joins consecutive objects of the same taxpayer identity into one entry
                    val findIdentity = ArrayList<WelreTixDomainDao>()
                    CoroutineUtils.runSync {
                        // The input is sorted, so equal identities are adjacent and only the last
                        // kept entry needs comparing. For identities A, A, B with names X, Y, Z,
                        // the result is A named "X, Y" and B named "Z".
                        for (welreTix in singleIdentity) {
                            if (findIdentity.size == 0) {
                                findIdentity.add(welreTix)
                            } else {
                                val latestData = findIdentity[findIdentity.size - 1]
                                if (welreTix.nomorIdentitasWp == latestData.nomorIdentitasWp) {
                                    // The first object of each run is itself extended, so that
                                    // object from data is changed in place and keeps the joined
                                    // names and identities afterwards.
                                    latestData.namaObjekPajak += ", " + welreTix.namaObjekPajak
                                    latestData.identitasObjekPajak += ", " + welreTix.identitasObjekPajak
                                    findIdentity[findIdentity.size - 1] = latestData
                                } else {
                                    findIdentity.add(welreTix)
                                }
                            }
                        }
                    }
                    welreTixData.addAll(findIdentity)
                } else {
                    welreTixData.addAll(data)
                }

                val singleVerifiedData = ArrayList<WelreTixDomainDao>()
                val verifiedData = ArrayList<WelreTixDomainDao>()

                for (welreTix in welreTixData) {
                    if (welreTix.verificationStatus == ApiConstants.verifiedStatus) {
                        singleVerifiedData.add(welreTix)
                    }
                }

                // Merged entries are compared by their whole joined name, which begins with the
                // first object's name.
                verifiedData.addAll(singleVerifiedData.sortedWith(compareBy { it.namaObjekPajak }))

                val result = ArrayList<WelreTixDomainDao>()
                result.addAll(verifiedData)
                // taxObjects is refilled with the same entries that are posted.
                viewModel.taxObjects.clear()

                // It is added after sorting, so it is always the last element, and it is the only
                // one when no entry is verified. Its kabupatenKotaId is -1.
                val dummyWelreTix = WelreTixDomainDao()
                dummyWelreTix.kabupatenKotaId = -1
                result.add(dummyWelreTix)
                viewModel.taxObjects.addAll(result)

                val successResult = SuccessResult(result)
                viewModel.taxObjectsState.postValue(successResult)
            }
            is Failure -> {
                val http = result.httpError
                viewModel.taxObjectsState.postValue(ErrorResult(http.throwable))
            }

            is NoConnection -> LoadingStopper.stop(viewModel.taxObjectsState)
        }
    }

    /**
     * Orders entries by nomorIdentitasWp using compareValues, where null sorts before any string.
     * invoke only passes it non-empty identities.
     */
    class IdentityComparator : Comparator<WelreTixDomainDao> {
        override fun compare(o1: WelreTixDomainDao, o2: WelreTixDomainDao): Int {
            return compareValues(o1.nomorIdentitasWp, o2.nomorIdentitasWp)
        }
    }
}
