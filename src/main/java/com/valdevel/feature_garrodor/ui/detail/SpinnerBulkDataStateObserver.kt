package com.valdevel.feature_garrodor.ui.detail

import com.valdevel.component_base_feature.ViewState

/**
 * Forwards every ViewState unchanged to the fragment, which decides how each state is shown.
 */
class SpinnerBulkDataStateObserver(private val value: DetailMyRequestFragment) : (ViewState) -> Unit {

    override fun invoke(result: ViewState) {
        value.handleSpinnerBuilderBulkDataState(result)
    }
}
