package com.valdevel.feature_garrodor.ui.detail

import com.valdevel.component_base_feature.ViewState

/**
 * Passes every detail ViewState straight to the fragment's handleDetailState.
 */
class DetailStateObserver(private val value: DetailMyRequestFragment) : (ViewState) -> Unit {

    override fun invoke(result: ViewState) {
        value.handleDetailState(result)
    }
}
