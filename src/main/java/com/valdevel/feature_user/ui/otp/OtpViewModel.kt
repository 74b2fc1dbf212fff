/*
 * Holds the one-shot result streams the OTP screen observes: the send result with its ticket
 * string, the login result and the WA OTP type lookup, each wrapped in ResultState.
 */
package com.valdevel.feature_user.ui.otp

import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.ResultState
import com.valdevel.domain_user.data.LoginDomainDao
import com.valdevel.domain_user.data.WaOtpTypeDomainDao
import common.CommonUtils
import kotlin.coroutines.CoroutineContext
import domain.repository.DomainRepository

class OtpViewModel(val repository: DomainRepository)
    : BaseViewModel() {
    /**
     * Use cases run on the IO context from CommonUtils.
     */
    override fun getDispatcher(): CoroutineContext = CommonUtils.ioContext()

    val otpSentState = SingleEventLiveData<ResultState<String>>()

    val loginState = SingleEventLiveData<ResultState<LoginDomainDao>>()

    val waOtpState = SingleEventLiveData<ResultState<WaOtpTypeDomainDao>>()
}
