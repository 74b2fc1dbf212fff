/*
 * Holds the domain repository and exposes registerResult, the single-event LiveData the fragment
 * observes for the Boolean outcome of registration. Its work runs on defaultDispatcher().
 */
package com.valdevel.feature_user.ui.registration

import extensions.defaultDispatcher
import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.ResultState
import domain.repository.DomainRepository

class RegistrationViewModel constructor(val repository: DomainRepository) :
    BaseViewModel() {

    override fun getDispatcher() = defaultDispatcher()
    val registerResult = SingleEventLiveData<ResultState<Boolean>>()

}
