package com.valdevel.feature_garrodor.ui.detail

import app.ui.callbacks.ResultState

/**
 * Forwards every state unchanged to the fragment, which decides how each state is shown.
 */
class SpinnerBulkDataStateObserver(private val value: DetailMyRequestFragment) : (ResultState<*>) -> Unit {

    override fun invoke(result: ResultState<*>) {
        value.handleSpinnerBuilderBulkDataState(result)
    }
}
