/*
 * Holds the verification screen's state. The attachment list and the index of the row waiting for
 * a file live in SavedStateHandle, while two single-event streams carry the load and send outcomes
 * to the fragment. The fragment reads and edits the list through attachments and
 * updateAttachmentPath and checks it with missingFileNames. sendData first runs the upload
 * coroutine, then saves the selected area's id and posts success or an error, depending on a flag
 * the upload can clear.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle

import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.R
import com.google.android.play.core.assetpacks.x0_2

import resultstate.coroutineDispatcher

import kotlinx.coroutines.coroutineScope

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import altator.sendImageCoroutine

import app.dispatch.PreferenceStore

import repository.TaxRepository2

class VerificationDranoZoViewModel(
    savedStateHandle: SavedStateHandle,
    val taxRepository: TaxRepository2
) : BaseViewModel() {

    override fun getDispatcher(): CoroutineContext = coroutineDispatcher()

    val sendDataResult = SingleEventLiveData<ViewState<Boolean>>()
    val attachmentsResult = SingleEventLiveData<ViewState<List<TaxAttachmentDomainDao>>>()

    /**
     * Each mutable and read-only pair exposes the same LiveData instance.
     */
    val attachmentsLiveData = savedStateHandle.getLiveData<ArrayList<TaxAttachmentDomainDao>>("attachments")
    val attachmentsSource: LiveData<ArrayList<TaxAttachmentDomainDao>> = attachmentsLiveData
    val selectedFilePositionLiveData = savedStateHandle.getLiveData<Int>("selectedFilePosition")
    val selectedPositionSource: LiveData<Int> = selectedFilePositionLiveData
    var selectedIndex = 0

    /** The id of the request once sent (0 = not yet); its documents are uploaded under it. */
    var sentId = 0

    fun missingFileNames(): ArrayList<String> {
        val list = ArrayList<String>()
        for (dao in attachments()) {
            // A row is missing when its status is 1 and it has no file path; a missing row without
            // a name is left out of the result.
            if (dao.status == 1 && TextUtils.isEmpty(dao.filePath)) {
                dao.nama?.let { list.add(it) }
            }
        }
        return list
    }

    fun attachments(): ArrayList<TaxAttachmentDomainDao> {
        // Lazily stores an empty list so callers never get null; setting the value this way has to
        // happen on the main thread.
        if (attachmentsSource.value == null) {
            attachmentsLiveData.value = ArrayList()
        }
        return attachmentsSource.value!!
    }

    fun updateAttachmentPath(i: Int, s: String?) {
        // An index of -1 or one past the end is ignored; the item is changed in place, so
        // observers of the list are not notified.
        if (i != -1 && i < attachments().size) {
            attachmentsLiveData.value!![i].filePath = s
            selectedFilePositionLiveData.value = -1
        }
    }

    suspend fun sendData() {
        // isLoading starts true and is handed to the upload coroutine; coroutineScope waits for
        // everything launched in it before the flag is read.
        val isLoading = Ref.BooleanRef()
        isLoading.element = true
        coroutineScope { sendImageCoroutine(this, isLoading) }
        var dao: LocalGovtDomainDao? = null
        val stringLocalData: String? = PreferenceStore.getString("SELECTED_AREA")
        if (!TextUtils.isEmpty(stringLocalData)) {
            try {
                dao = ValdevelApp.jsonParser.parse(
                    LocalGovtDomainDao::class.java,
                    stringLocalData
                ) as LocalGovtDomainDao?
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The id is saved only when SELECTED_AREA holds an area that parses.
        dao?.let { PreferenceStore.saveKabupatenKotaId(x0_2.j(it.kabupatenKotaId)) }
        // A flag that is still true posts success; otherwise an error with the
        // data_was_send_but_file_failed message is posted.
        if (isLoading.element) sendDataResult.postValue(SuccessResult(true))
        else sendDataResult.postValue(
            ErrorResult(
                Throwable(ValdevelApp.getAppContext().getString(R.string.data_was_send_but_file_failed))
            )
        )
    }

}
