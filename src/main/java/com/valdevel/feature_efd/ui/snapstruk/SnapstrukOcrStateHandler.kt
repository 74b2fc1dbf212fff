package com.valdevel.feature_efd.ui.snapstruk

import co.id.valdevel.domain_garrodor.data.SnapstrukOCRDomainDao
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult

/**
 * Observes the receipt OCR result. Only a non-null sum is written, and it goes into the Total
 * Transaksi field.
 */
class SnapstrukOcrStateHandler(private val receiver: CreateSnapstrukRequestFragment) :
    (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // Any value that is not a ResultState makes this cast throw. Loading shows the overlay,
        // while success, error and any other state hide it.
        when (val state = p1 as ResultState<*>) {
            is LoadingResult -> receiver.showOverlay()
            is SuccessResult<*> -> {
                receiver.hideOverlay()
                val snapstruk = state.value as SnapstrukOCRDomainDao
                snapstruk.sum?.let {
                    receiver.findEditTextByLabel("Total Transaksi")?.setText(java.math.BigDecimal.valueOf(it).stripTrailingZeros().toPlainString())
                }
            }
            is ErrorResult<*> -> receiver.hideOverlay()
            else -> receiver.hideOverlay()
        }
    }
}
