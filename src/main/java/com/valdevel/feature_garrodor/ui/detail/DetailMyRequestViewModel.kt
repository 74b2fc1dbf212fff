/*
 * Holds the request-detail screen's result streams as single-event LiveData, together with plain
 * lists for comments and ticket histories and an attachment list plus selected position kept in
 * SavedStateHandle. Attachment edits follow a fixed order: a position is first written to
 * selectedPosition, then updateSelectedAttachment replaces or removes that entry and clears the
 * selection. The alias properties return the same objects under other names, so both names stay in
 * step. The file also adds a LiveData extension that forwards states until the first state that is
 * not loading.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.RecyclerView
import app.garrodor.repository.GarrodorRepository
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import co.id.valdevel.domain_garrodor.data.ResultCommentDomainDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import co.id.valdevel.domain_garrodor.data.TicketHistoryDomainDao
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDomainDao
import common.LoadingStopper
import repository.SolmeDorRepository as TaxRepository2

class DetailMyRequestViewModel(
    savedStateHandle: SavedStateHandle,
    val repository: GarrodorRepository,
    val session: TaxRepository2,
) : BaseViewModel() {
    override fun getDispatcher() = LoadingStopper.coroutineContext()

    val ticketResult = SingleEventLiveData<ResultState<TicketDomainDao?>>()
    val deleteResult = SingleEventLiveData<ViewState<BooleanDomainDao>>()
    val cancelResult = SingleEventLiveData<ResultState<BooleanDomainDao>>()

    val comments = arrayListOf<CommentDomainDao>()
    val commentListResult = SingleEventLiveData<ResultState<ResultCommentDomainDao>>()
    val commentResult = SingleEventLiveData<ResultState<BooleanDomainDao>>()

    val submitState = SingleEventLiveData<ResultState<Boolean>>()
    val reportResult = SingleEventLiveData<ResultState<DranoZoDomainDao>>() //tax
    val pbbRequestResult = SingleEventLiveData<ResultState<PbbRequestServiceDomainDao>>() //tax

    val ticketHistories = arrayListOf<TicketHistoryDomainDao>()
    val historyResult = SingleEventLiveData<ResultState<List<TicketHistoryDomainDao>>>()

    //region attachment
    val attachmentResult = SingleEventLiveData<ResultState<AttachmentDomainDao>>()
    /**
     * Backed by the saved-state key "attachments", so the list is restored with the handle; its
     * value can be null until getAttachmentList first creates one.
     */
    private val attachmentsData = savedStateHandle.getLiveData<ArrayList<String>>("attachments")
    val attachments: LiveData<ArrayList<String>> = attachmentsData

    /**
     * A null value under "selectedFilePosition" is read as no selection
     * (RecyclerView.NO_POSITION).
     */
    private val selectedPositionData = savedStateHandle.getLiveData<Int>("selectedFilePosition")
    val selectedPosition: MutableLiveData<Int> = selectedPositionData

    fun getAttachmentList(): ArrayList<String> {
        // When nothing is stored yet, an empty list is created and written back, so later in-place
        // edits act on the instance the handle holds.
        return attachments.value ?: ArrayList<String>().also {
            attachmentsData.value = it
        }
    }

    /**
     * Example: attachments [a, b, c] with selection 1; an empty data removes b giving [a, c], "x"
     * gives [a, x, c], and both return true; a selection of NO_POSITION or 3 changes nothing and
     * returns false.
     */
    fun updateSelectedAttachment(data: String): Boolean {
        val selectedPosition: Int = this.selectedPosition.value ?: RecyclerView.NO_POSITION
        // Calling getAttachmentList here ensures a list exists, so the ?. calls below have a value
        // to edit.
        val updated = selectedPosition != RecyclerView.NO_POSITION && selectedPosition < getAttachmentList().size
        if (updated) {
            if (TextUtils.isEmpty(data)) {
                // The entry is changed in place on the held list; the LiveData value itself is not
                // reassigned.
                attachmentsData.value?.removeAt(selectedPosition)
            } else {
                attachmentsData.value?.set(selectedPosition, data)
            }
            // Clearing the selection means a second call without choosing a position again returns
            // false.
            selectedPositionData.value = RecyclerView.NO_POSITION
        }
        return updated
    }
    //endregion

    // The same results under the names the detail screen and its use cases read them by.
    val detailResult get() = ticketResult
    val deleteCommentResult = SingleEventLiveData<ResultState<CommentDomainDao>>()
    val dranoZoResult get() = reportResult
    val welneVanResult get() = pbbRequestResult
    /**
     * Exposes the mutable backing LiveData, so callers can assign a whole new saved list.
     */
    val attachmentPaths: MutableLiveData<ArrayList<String>> get() = attachmentsData
    val selectedPositionState: LiveData<Int> get() = selectedPositionData

    /** A null path removes the selected comment attachment; another replaces it. */
    fun replaceSelectedAttachment(path: String?) = updateSelectedAttachment(path ?: "")

    fun getAttachments(): ArrayList<String> = getAttachmentList()
}

/**
 * Observes until the request's outcome (the first state that is not loading) has been handed on,
 * then stops. It does not take the single-event flag, so the screen's own observer still gets
 * each state.
 */
fun <T> LiveData<T>.observeOnce(@Suppress("UNUSED_PARAMETER") owner: LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) {
    // Registered with observeForever, so it stays attached regardless of the owner's lifecycle
    // until a non-loading value removes it.
    observeForever(object : androidx.lifecycle.Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            // Example: Loading then Success are both forwarded, and the observer detaches after
            // Success; a later Error would not reach it.
            if (value !is LoadingResult<*>) removeObserver(this)
        }
    })
}
