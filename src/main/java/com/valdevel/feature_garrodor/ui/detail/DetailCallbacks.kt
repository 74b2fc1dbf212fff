package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import app.ui.callbacks.ResultState
import com.valdevel.feature_garrodor.ui.create.AreaBuilderViewModel
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel

/** The send icon checks that the comment is filled, then sends it (ValidateClickListener). */
typealias SendCommentClickListener = app.garrodor.detail.ValidateClickListener

/** The next-service button opens the chain services of this ticket, as the chain button does. */
typealias NextServiceClickListener = ChainServicesClickListener

/** The comment list's states: the comment spinner, then the refreshed list. */
typealias CommentListObserver = CommentStateObserver

// The area builder's state under the names the detail screen reads.
val AreaBuilderViewModel.areaElements get() = elements
val AreaBuilderViewModel.areaValues get() = positions
val AreaBuilderViewModel.areaResult get() = elementsLiveData
val AreaBuilderViewModel.isLoaded get() = modified

/** Queues an area element for loading its options under the selected parent. */
fun AreaBuilderViewModel.loadOptions(parentId: Int?, element: com.valdevel.domain_form_builder.data.ElementDomainDao) =
    addElement(parentId, element)

/** The resend of a ticket's files reports on the create view model's ticket result. */
val CreateMyRequestViewModel.resendResult get() = ticketResultLiveData

/** Loaded area options (the spinner builder's bulk data) go back into the rendered form. */
typealias AreaBuilderObserver = SpinnerBulkDataStateObserver

fun DetailMyRequestFragment.handleSpinnerBuilderBulkDataState(state: ResultState<*>) =
    DetailMyRequestFragment.handleElementsState(this, state)

/** The disposition history is kept in the view model; the dialog reads it when opened. */
class HistoryStateObserver(private val fragment: DetailMyRequestFragment) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        fragment.binding.btnDispositionHistory.isEnabled = state !is app.ui.callbacks.LoadingResult<*>
    }
}

/** The paper-clip icon opens the comment panel, whose first tile adds a file to the comment. */
typealias AttachCommentClickListener = CommentPanelClickListener

/** The toolbar's back arrow. */
class BackImageClickListener(view: View, private val fragment: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) = fragment.navigateUp()
}

/** Tracking and the disposition button open the ticket's history, loaded with the ticket. */
class TrackingClickListener(view: View, private val fragment: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) = fragment.showDispositionHistoryDialog()
}

typealias ShowDispositionHistoryClickListener = TrackingClickListener

/** Loads the ticket again; its files come with it. */
fun DetailMyRequestFragment.observeAndLoadFiles() =
    detailViewModel.executeUseCase(app.garrodor.detail.InitDetailCoroutine(detailViewModel, ticketId, null))

/** Refresh: the ticket and its comments again. */
fun DetailMyRequestFragment.onRefresh() {
    observeAndLoadFiles()
    resetAndReload()
}
