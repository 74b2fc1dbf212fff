package welnevan.handlers

import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment

/** Posted after a spinner's adapter is set: selects the saved kecamatan (type 1) or kelurahan (type 2). */
internal class SpinnerSelection(private val fragment: WelneVanFragment, private val position: Int, private val type: Int) : Runnable {
    override fun run() {
        val spinner = if (type == 1) fragment.binding.kecamatanSpinner else fragment.binding.kelurahanSpinner
        spinner.setSelection(position)
    }
}

/** Retries the kecamatan load after an error. */
internal class KecamatanErrorAction(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.fetchKecamatan()
}

/** Retries the kecamatan load after no connection. */
internal class KecamatanConnectionAction(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.fetchKecamatan()
}

/** Retries the kelurahan load after an error. */
internal class KelurahanErrorAction(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.fetchKelurahan()
}

/** Retries the kelurahan load after no connection. */
internal class KelurahanConnectionAction(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.fetchKelurahan()
}

/** Sends the request again (its files failed to upload). */
internal class RetryAction(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.validateAndSubmit()
}

/** Sends the request again after the server refused it. */
internal class ReportErrorAction(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.validateAndSubmit()
}

/** Sends the request again after an unknown error. */
internal class ErrorAction(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.validateAndSubmit()
}

/** Sends the request again after no connection. */
internal class NoInternetRetryAction(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.validateAndSubmit()
}
