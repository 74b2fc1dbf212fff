/*
 * Renders each state of the kecamatan request in the fragment's kecamatanSpinner. Loading shows
 * the overlay. A non-empty success fills the spinner from an array of names and restores the
 * kecamatan held in kecamatanSelected. An empty success, an error or an idle state clears the
 * spinner and tells the user, and error and idle each offer their own retry action. Each
 * non-loading branch hides the overlay.
 */
package welnevan.handlers

import android.text.TextUtils
import android.widget.ArrayAdapter
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment

internal class KecamatanHandler(private val receiver: WelneVanFragment) :
    ((ResultState<*>) -> Unit) {
    override fun invoke(resultState: ResultState<*>) {
        when (resultState) {
            is LoadingResult -> {
                receiver.showOverlay()
            }

            is SuccessResult -> {
                val names = resultState.value as Array<String>
                if (names.isNotEmpty()) {
                    val adapter = ArrayAdapter(
                        receiver.requireContext(),
                        android.R.layout.simple_spinner_item,
                        names
                    )
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    receiver.binding.kecamatanSpinner.adapter = adapter

                    val selected = receiver.viewModel.kecamatanSelected.value
                    // With nothing held in kecamatanSelected, no selection is posted and
                    // kecamatanLiveData is left unchanged.
                    if (selected != null) {
                        val model = receiver.viewModel
                        val kode = selected.kode
                        // spinner position of the selected kecamatan, or -1 when it is not in the list
                        val position = if (!TextUtils.isEmpty(kode)) {
                            // Matching is case-sensitive and takes the first hit. Its index plus
                            // one is the adapter position, so a match at index 4 selects position
                            // 5.
                            val found = model.kecamatanList.firstOrNull { it.kode.equals(kode, false) }
                            if (found != null) model.kecamatanList.indexOf(found) + 1 else -1
                        } else {
                            -1
                        }
                        // The selection is posted to the spinner, so it runs later on the UI
                        // thread after this handler has returned; SpinnerSelection receives type 1
                        // for this spinner.
                        if (position > 0) {
                            receiver.binding.kecamatanSpinner.post(
                                SpinnerSelection(
                                    receiver,
                                    position,
                                    type = 1
                                )
                            )
                        } else {
                            // When the held kecamatan is absent from the new list,
                            // kecamatanLiveData is given null.
                            receiver.viewModel.kecamatanLiveData.postValue(null)
                        }
                    }

                } else {
                    // An empty array leaves no adapter at all, so the spinner shows nothing old.
                    receiver.binding.kecamatanSpinner.adapter = null
                    receiver.showMessage(receiver.getString(R.string.error_message_data_not_found))
                }
                receiver.hideOverlay()
            }

            is ErrorResult -> {
                receiver.hideOverlay()
                receiver.binding.kecamatanSpinner.adapter = null
                receiver.showFailureSheetFromThrowable(
                    error = resultState.error,
                    onRetry = KecamatanErrorAction(receiver)
                )
            }

            is IdleResult -> {
                receiver.hideOverlay()
                receiver.binding.kecamatanSpinner.adapter = null
                // An idle state is reported as a connection error and retried through
                // KecamatanConnectionAction, separate from the error retry above.
                receiver.showFailureSheetFromThrowable(
                    error = Throwable(receiver.getString(R.string.error_message_connection_error)),
                    onRetry = KecamatanConnectionAction(receiver)
                )
            }
        }
    }
}
