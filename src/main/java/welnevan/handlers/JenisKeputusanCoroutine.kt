/*
 * Fetches the decision types for the chosen service type and turns them into spinner labels. When
 * the request fails or there is no connection, it falls back to fixed entries for some
 * service-type codes. The invoke call starts the loading state of jenisKeputusanResult and reads
 * the service-type code from jenisPelayananList. On each of the three outcomes it clears and
 * refills jenisKeputusanList before publishing. Published labels always start with a formatted
 * prompt at index 0, followed by one name per list entry in order, so spinner position p maps to
 * jenisKeputusanList[p - 1].
 */
package welnevan.handlers

import android.text.TextUtils
import app.dispatch.CoroutineUtils
import app.dispatch.LoadingStateUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.JenisKeputusanDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanViewModel
import java.util.Locale
import kotlinx.coroutines.delay

internal class JenisKeputusanCoroutine(
    private val model: WelneVanViewModel,
    private val position: Int,
    private val serviceYear: Int,
    private val objectCode: Int
) {
    suspend operator fun invoke() {
        // The loading step runs before the pause and the request, so observers see it before any
        // result.
        LoadingStateUtils.start(model.jenisKeputusanResult)

        delay(100L)
        // Callers must pass a position from 1 to jenisPelayananList.size; the list is read below
        // without a range check, so any other value throws.
        val index = position - 1

        val kodeJenisPelayanan = model.jenisPelayananList[index].kodeJenisPelayanan

        // A null service-type code is sent as an empty string, while the checks below still see
        // the original value.
        val result = model.repository.listDecisionTypes(
            serviceYear,
            objectCode,
            kodeJenisPelayanan.orEmpty()
        )

        if (result is Success) {
            // Clearing first keeps out entries from an earlier call. The labels index into this
            // list, so it must match what is published.
            model.jenisKeputusanList.clear()

            val data = result.data
            model.jenisKeputusanList.addAll(data)
            // One slot more than the list, for the prompt. With three decision types the array has
            // four entries, names[1] to names[3] hold their names, and a null name becomes the
            // text "null".
            val count = model.jenisKeputusanList.size + 1
            val names = arrayOfNulls<String>(count)
            // The prompt fills the default_spinner format with the decision_type string,
            // lowercased in the device default locale.
            names[0] = ValdevelApp.appContext().getString(
                R.string.default_spinner,
                ValdevelApp.appContext().getString(R.string.decision_type).lowercase(Locale.getDefault())
            )
            val size = model.jenisKeputusanList.size
            for (i in 0 until size) names[i + 1] =
                "" + model.jenisKeputusanList[i].namaJenisKeputusan

            model.jenisKeputusanResult.value = SuccessResult(names)
        }

        if (result is Failure) {
            model.jenisKeputusanList.clear()
            // With no service-type code there is no fallback, so the failure is published as an
            // error.
            if (TextUtils.isEmpty(kodeJenisPelayanan)) {
                model.jenisKeputusanResult.value = ErrorResult(result.httpError.throwable)
            } else {
                // Codes 05, 07 and 08 each get one locally built entry, 13 gets two, and any other
                // code leaves the list empty. Codes are compared exactly as text.
                if (kodeJenisPelayanan == "05") {
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "A",
                            "SPPT",
                            serviceYear,
                            1
                        )
                    )
                } else if (kodeJenisPelayanan == "07") {
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "A",
                            "SPPT",
                            serviceYear,
                            1
                        )
                    )
                } else if (kodeJenisPelayanan == "08") {
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "A",
                            "SPPT",
                            serviceYear,
                            1
                        )
                    )
                } else if (kodeJenisPelayanan == "13") {
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "W",
                            "SURAT KETERANGAN NJOP",
                            serviceYear,
                            1
                        )
                    )
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "X",
                            "SURAT KETERANGAN LUNAS",
                            serviceYear,
                            1
                        )
                    )
                }
                // When a fallback entry exists, the failure is hidden and labels are published as
                // a success in the same prompt-first layout; otherwise the original throwable is
                // reported.
                if (model.jenisKeputusanList.size > 0) {
                    val count = model.jenisKeputusanList.size + 1
                    val names = arrayOfNulls<String>(count)
                    names[0] = ValdevelApp.appContext().getString(
                        R.string.default_spinner,
                        ValdevelApp.appContext().getString(R.string.decision_type).lowercase(Locale.getDefault())
                    )
                    val size = model.jenisKeputusanList.size
                    for (i in 0 until size) names[i + 1] =
                        "" + model.jenisKeputusanList[i].namaJenisKeputusan

                    model.jenisKeputusanResult.value = SuccessResult(names)
                } else {
                    model.jenisKeputusanResult.value = ErrorResult(result.httpError.throwable)
                }
            }
        }

        // Same fallback as the failure branch, except that an empty or unlisted code ends in
        // CoroutineUtils.stop instead of an error state. For example, code 13 while offline still
        // yields the prompt plus two names.
        if (result is NoConnection) {
            model.jenisKeputusanList.clear()
            if (TextUtils.isEmpty(kodeJenisPelayanan)) {
                CoroutineUtils.stop(model.jenisKeputusanResult)
            } else {
                if (kodeJenisPelayanan == "05") {
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "A",
                            "SPPT",
                            serviceYear,
                            1
                        )
                    )
                } else if (kodeJenisPelayanan == "07") {
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "A",
                            "SPPT",
                            serviceYear,
                            1
                        )
                    )
                } else if (kodeJenisPelayanan == "08") {
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "A",
                            "SPPT",
                            serviceYear,
                            1
                        )
                    )
                } else if (kodeJenisPelayanan == "13") {
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "W",
                            "SURAT KETERANGAN NJOP",
                            serviceYear,
                            1
                        )
                    )
                    model.jenisKeputusanList.add(
                        JenisKeputusanDomainDao(
                            objectCode,
                            "X",
                            "SURAT KETERANGAN LUNAS",
                            serviceYear,
                            1
                        )
                    )
                }
                // Labels are rebuilt from the fallback entries exactly as on success.
                if (model.jenisKeputusanList.size > 0) {
                    val count = model.jenisKeputusanList.size + 1
                    val names = arrayOfNulls<String>(count)
                    names[0] = ValdevelApp.appContext().getString(
                        R.string.default_spinner,
                        ValdevelApp.appContext().getString(R.string.decision_type).lowercase(Locale.getDefault())
                    )
                    val size = model.jenisKeputusanList.size
                    for (i in 0 until size) names[i + 1] =
                        "" + model.jenisKeputusanList[i].namaJenisKeputusan

                    model.jenisKeputusanResult.value = SuccessResult(names)
                } else {
                    CoroutineUtils.stop(model.jenisKeputusanResult)
                }
            }
        }
    }
}
