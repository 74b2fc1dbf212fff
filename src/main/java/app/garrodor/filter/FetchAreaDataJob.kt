package app.garrodor.filter

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.livedata.setNoConnection
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_garrodor.ui.create.filter.FilterServicesViewModel

/**
 * Loads one level of the department tree (level 1: the area's departments) into the view model's
 * list of that level, sorted by name; the state reaches observers of opdState.
 */
class FetchAreaDataJob(
    private val viewModel: FilterServicesViewModel,
    private val level: Int,
    private val kabupatenKotaId: Int,
    private val opdId: Int?
) : suspend () -> Unit {
    /** The form the Bogor services screen builds (a completion it does not use). */
    constructor(viewModel: FilterServicesViewModel, level: Int, kabupatenKotaId: Int, opdId: Int?, completion: kotlin.coroutines.Continuation<Unit>?) :
        this(viewModel, level, kabupatenKotaId, opdId)

    override suspend fun invoke() {
        viewModel.level = level
        viewModel.opdState.setValue(LoadingResult())
        val target = viewModel.levelList(level)
        target.clear()
        when (val result = viewModel.repository.getOpdList(kabupatenKotaId, opdId)) {
            is Success -> {
                target.addAll(result.data.sortedBy { it.opdKabupatenKotaName })
                viewModel.opdState.setValue(SuccessResult(result.data))
            }
            is Failure -> viewModel.opdState.setValue(ErrorResult(result.httpError.throwable))
            is NoConnection -> viewModel.opdState.setNoConnection()
        }
    }
}
