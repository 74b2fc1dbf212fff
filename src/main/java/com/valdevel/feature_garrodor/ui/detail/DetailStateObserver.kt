package com.valdevel.feature_garrodor.ui.detail

import app.ui.callbacks.ResultState

/**
 * Passes every detail state straight to the fragment's handleTicketState.
 */
class DetailStateObserver(private val value: DetailMyRequestFragment) : (ResultState<*>) -> Unit {

    override fun invoke(result: ResultState<*>) {
        DetailMyRequestFragment.handleTicketState(value, result)
    }
}
