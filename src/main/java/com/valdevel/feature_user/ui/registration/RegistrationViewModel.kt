package com.valdevel.feature_user.ui.registration

import common.LoadingStopper
import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.SingleEventLiveData
import com.valdevel.component_base_feature.ViewState
import domain.repository.DomainRepository

class RegistrationViewModel constructor(val repository: DomainRepository) :
    BaseViewModel() {

    /**
     * Use cases from this view model run on the IO dispatcher from LoadingStopper.
     */
    override val dispatcher get() = LoadingStopper.ioDispatcher()
    /**
     * The fragment observes this through observeEvent, once per registration attempt.
     */
    val registerResult = SingleEventLiveData<ViewState<Boolean>>()

}
