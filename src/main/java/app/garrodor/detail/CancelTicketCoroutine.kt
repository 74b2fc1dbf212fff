package app.garrodor.detail

import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import app.filter.Success
import app.filter.Failure
import app.filter.NoConnection
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import app.livedata.LoadingStopper

suspend fun DetailMyRequestViewModel.cancelTicket(id: Int) {
    when (val result = repository.cancelTicket(id)) {
        is Success<*> -> {
            cancelResult.k(SuccessResult(result.getData() as BooleanDomainDao))
        }
        is Failure -> {
            cancelResult.k(ErrorResult(result.getErrorMessage().getThrowable()))
        }
        is NoConnection -> LoadingStopper.stop(cancelResult)
    }
}
