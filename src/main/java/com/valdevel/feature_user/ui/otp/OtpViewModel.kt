package com.valdevel.feature_user.ui.otp

import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.SingleEventLiveData
import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_user.data.LoginDomainDao
import com.valdevel.domain_user.data.WaOtpTypeDomainDao
import common.CommonUtils
import kotlin.coroutines.CoroutineContext
import domain.repository.DomainRepository

class OtpViewModel(val repository: DomainRepository)
    : BaseViewModel() {
    /**
     * Use cases run on the IO context.
     */
    override val dispatcher: CoroutineContext get() = CommonUtils.ioContext()

    /**
     * Single-event LiveData delivers each result once rather than replaying it to a new observer.
     */
    val otpSentState = SingleEventLiveData<ViewState<String>>()

    val loginState = SingleEventLiveData<ViewState<LoginDomainDao>>()

    val waOtpState = SingleEventLiveData<ViewState<WaOtpTypeDomainDao>>()
}
