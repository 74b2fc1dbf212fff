/*
 * Backs a monthly tax report screen, covering the chosen tax object, its detail and tax stimulus,
 * the required documents, and the draft, delete and submit flows. Requests run through
 * executeUseCase and report back as ResultState values, which screenState turns into the ViewState
 * the fragment renders. The document list, selected file position, chosen result and object detail
 * live in SavedStateHandle keys, so they survive recreation. A picked file reaches a document in
 * two calls: setSelectedFilePosition first, then updateFilePath. saveDraft remembers the id it
 * gets back, so later saves update the same draft.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.dranoZo

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import app.repository.BlogRepository
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.DraftReportSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.SolmeDorTaxStimulusCalculationDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.google.android.play.core.assetpacks.x0_2
import com.valdevel.feature_tax_object.R
import config.AppConfig
import dranozo.CallAttachmentCoroutine
import dranozo.CallSolmeDorTaxStimulusCalculation
import dranozo.CallWelreTix
import dranozo.CallWelreTixDetailState
import dranozo.DeleteDraft
import dranozo.GetDraftById
import dranozo.sendDataCoroutine
import allato.AllaToApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.coroutineScope
import loading.LoadingStarter
import resultstate.coroutineDispatcher
import app.dispatch.PreferenceStore
import repository.CalculationRepository
import repository.TaxRepository2
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.filter.Result
import com.valdevel.component_base_feature.ViewState
import java.math.BigDecimal

/**
 * savedStateHandle is not kept as a property; it is only used to create the persisted LiveData
 * fields below.
 */
class DranoZoViewModel(
    savedStateHandle: SavedStateHandle,
    val taxRepository: TaxRepository2,
    val blogRepository: BlogRepository,
    val calculationRepository: CalculationRepository,
    val allaToApi: AllaToApi
) : BaseViewModel() {

    /** The request ticket whose report (welreTixId) the installer's detail shows (CustomMyDetailFragment). */
    var ticketId = 0

    /**
     * The documents a report asks for in the area, each with the file that the report welreTixId
     * already holds (its address, sendStatus 1); the others wait for a file (sendStatus 0).
     */
    fun loadValues(kabupatenKotaId: Int) = executeUseCase {
        // Loading is shown before the report request, so the screen waits through both requests.
        attachmentState.value = ViewState.Loading()
        // The report is fetched first because its sent files decide each document's status;
        // welreTixId must already be set.
        val report = taxRepository.getDranoZo(welreTixId)
        if (report !is Success) {
            // A Failure becomes Error with its throwable, and any other non-success becomes
            // NoConnection; in both cases the document list is not requested.
            attachmentState.value = if (report is Failure) ViewState.Error(report.httpError.throwable) else ViewState.NoConnection()
            return@executeUseCase
        }
        // stateOf runs the block only on Success, after building the state but before it is
        // assigned, so the documents are stored before attachmentState changes.
        attachmentState.value = stateOf(taxRepository.listAttachments(kabupatenKotaId)) { documents ->
            for (document in documents) {
                // Documents are matched to sent files by namaJenisLampiran, and the first match
                // wins. For example, if the report holds a "KTP" file and the area asks for KTP
                // and NPWP, KTP gets that path and sendStatus 1, while NPWP gets null and 0. A
                // null file list leaves every document at 0.
                val sent = report.data.getFileLampirans()?.firstOrNull { it.namaJenisLampiran == document.namaJenisLampiran }
                document.filePath = sent?.filePath
                document.sendStatus = if (sent != null) 1 else 0
            }
            // Goes through setAttachments, so in debug builds only documents with status 1 are
            // stored.
            setAttachments(ArrayList(documents))
        }
    }

    /**
     * Used as the report id in loadValues and as nbId for every upload.
     */
    var welreTixId: Int = 0
    var tahunPajak: Int = 0
    var kodeObjek: String? = null
    var namaObjek: String? = null
    var jenisObjek: Int = 0
    var alamat: String? = null
    var statusObjek: Int = 0

    val sendImageResult = SingleEventLiveData<ResultState<Boolean>>()
    val calculationResult = SingleEventLiveData<ResultState<SolmeDorTaxStimulusCalculationDomainDao>>()
    val taxObjects = ArrayList<WelreTixDomainDao>()
    val welreTixList = SingleEventLiveData<ResultState<List<WelreTixDomainDao>>>()
    val submitResult = SingleEventLiveData<ResultState<Boolean>>()
    val draftReport = SingleEventLiveData<ResultState<DraftReportSolmeDorDomainDao>>()
    val deleteDraftResult = SingleEventLiveData<ResultState<Boolean>>()

    // SavedStateHandle-backed containers
    val callDraftState: MutableLiveData<Boolean> =
        savedStateHandle.getLiveData("callDraft")

    /**
     * A read-only view of the same saved LiveData, for observers.
     */
    val callDraftLiveData: LiveData<Boolean> = callDraftState

    /**
     * Null until a document is chosen; currentFilePosition reads null as -1.
     */
    private val selectedFilePosition: MutableLiveData<Int?> =
        savedStateHandle.getLiveData("selectedFilePosition")

    val selectedFilePositionLiveData: LiveData<Int?> = selectedFilePosition

    private val solmeDorResult: MutableLiveData<WelreTixDomainDao?> =
        savedStateHandle.getLiveData("solmeDorResult")

    val solmeDorResultLiveData: LiveData<WelreTixDomainDao?> = solmeDorResult

    val welreTixResult = SingleEventLiveData<ResultState<WelreTixDomainDao>>()

    val welreTixDetail: MutableLiveData<WelreTixDomainDao?> =
        savedStateHandle.getLiveData("welreTixDetail")

    val welreTixDetailLiveData: LiveData<WelreTixDomainDao?> = welreTixDetail

    val attachmentListResult = SingleEventLiveData<ResultState<List<TaxAttachmentDomainDao>>>()

    /**
     * Stored under the "attachments" key; setAttachments is the writer that applies the debug
     * filter.
     */
    val _attachmentsLiveData: MutableLiveData<ArrayList<TaxAttachmentDomainDao>?> =
        savedStateHandle.getLiveData("attachments")

    val attachmentsLiveData: LiveData<ArrayList<TaxAttachmentDomainDao>?> = _attachmentsLiveData

    override fun getDispatcher() = coroutineDispatcher()

    /**
     * Collects the names of required documents (status 1) whose path is null or empty. Entries
     * with a null nama are skipped, and the result is empty when no list is stored. For example,
     * KTP with a path plus NPWP without one gives ["NPWP"].
     */
    fun pendingAttachmentNames(): ArrayList<String> {
        val pendingFiles = arrayListOf<String>()

        attachmentsLiveData.value?.forEach { attachment ->
            if (attachment.status == 1) {
                //jika file path kosong
                if (TextUtils.isEmpty(attachment.filePath)) {
                    attachment.nama?.let { pendingFiles.add(it) }
                }
            }
        }

        return pendingFiles
    }

    fun getAttachmentsOrEmpty(): ArrayList<TaxAttachmentDomainDao> {
        // setAttachments assigns .value synchronously, so the !! below always finds a list, even
        // when the debug filter empties it.
        if (attachmentsLiveData.value == null) {
            setAttachments(arrayListOf())
        }

        return attachmentsLiveData.value!!
    }

    fun currentSolmeDorResult(): WelreTixDomainDao? = solmeDorResult.value

    fun currentWelreTixDetail(): WelreTixDomainDao? = welreTixDetail.value

    /**
     * -1 means no document is currently chosen.
     */
    fun currentFilePosition(): Int = selectedFilePosition.value ?: -1

    fun sendImageNonPBJT(needToShowLoading: Boolean) = executeUseCase {
        if (needToShowLoading) {
            // Loading is posted, then the call pauses 100 ms before uploads start.
            LoadingStarter.start(sendImageResult)
            delay(100)
        }

        var isSelectedImageAllUploaded = true

        // coroutineScope returns only after every upload task has finished, so the flag is final when
        // the result is posted below.
        coroutineScope {
            val uploadImageTasks: MutableList<Deferred<Unit>> = mutableListOf()

            attachmentsLiveData.value?.forEach { attachment ->
                if(attachment.filePath.isNullOrEmpty()) return@forEach

                // Each document with a path gets its own async upload, so the uploads run
                // concurrently inside this scope.
                uploadImageTasks.add(
                    async {
                        // A path starting with "http" is not uploaded and leaves the flag
                        // unchanged; that is the form of file paths loadValues copies from the
                        // sent report.
                        val isInternetAvailable = "${attachment.filePath}".startsWith("http")
                        if (isInternetAvailable) return@async

                        // Uploads are keyed by the report id and the document kind.
                        val response = taxRepository.uploadAttachment(
                            nbId = welreTixId,
                            kodeJenisLampiran = attachment.kodeJenisLampiran,
                            filePath = attachment.filePath
                        )

                        if (response is Success) {
                            val filePaths = response.data
                        }

                        // A single failed or unconnected upload is enough to make the whole send
                        // report an error.
                        if (response is Failure) {
                            isSelectedImageAllUploaded = false
                        }

                        if (response is NoConnection) {
                            isSelectedImageAllUploaded = false
                        }
                    }
                )
            }

            uploadImageTasks.awaitAll()
        }

        // These two saves run after every upload has finished, whether or not any of them failed.
        PreferenceStore.save(x0_2.g())
        PreferenceStore.save("tickets/search")

        // postValue is used because this may run off the main thread. The error still carries the
        // data_was_send_but_file_failed message, since only file uploads are counted here.
        if (isSelectedImageAllUploaded) {
            sendImageResult.postValue(SuccessResult(true))
        } else {
            sendImageResult.postValue(
                ErrorResult(
                    Throwable(
                        ValdevelApp.appContext().getString(
                            R.string.data_was_send_but_file_failed
                        )
                    )
                )
            )
        }
    }

    /**
     * Release builds store the list as given. Debug builds keep only status 1 entries, so [status
     * 1, status 0, status 1] is stored as two items.
     */
    fun setAttachments(listAttachments: ArrayList<TaxAttachmentDomainDao>) {
        val isDebug = AppConfig.isDebug()

        if (!isDebug) {
            _attachmentsLiveData.value = listAttachments

            return
        }

        // keep only attachments with status 1
        val newList = ArrayList<TaxAttachmentDomainDao>()

        for (item in listAttachments) {
            if (item.status == 1) {
                newList.add(item)
            }
        }

        // A fresh list is stored, so the caller's list is not the one held in the saved state.
        _attachmentsLiveData.value = ArrayList(newList)
    }

    fun setSolmeDorResult(welreTix: WelreTixDomainDao) {
        solmeDorResult.value = welreTix
    }

    fun setSelectedFilePosition(selectedPosition: Int) {
        selectedFilePosition.value = selectedPosition
    }

    /**
     * The path is written into the chosen document in place, then the selection resets to -1. A
     * second call without a new selection therefore returns false.
     */
    fun updateFilePath(filePath: String?): Boolean {
        val position = currentFilePosition()

        // getAttachmentsOrEmpty may create an empty list; with size 0 any position fails. For
        // example, position 2 in a two-item list also returns false.
        if (position == -1 || position >= getAttachmentsOrEmpty().size) {
            return false
        }

        getAttachmentsOrEmpty()[position].filePath = filePath

        setSelectedFilePosition(-1)

        return true
    }

    /**
     * Feeds welreTixState through screenState.
     */
    val taxObjectsState = SingleEventLiveData<ResultState<List<WelreTixDomainDao>>>()
    /**
     * Unlike the fields above, this is not in SavedStateHandle, so the selection does not survive
     * recreation. saveDraft reads it.
     */
    val selectedWelreTixState = MutableLiveData<WelreTixDomainDao?>()

    fun getSelectedWelreTix(): WelreTixDomainDao? = selectedWelreTixState.value

    fun selectWelreTix(welreTix: WelreTixDomainDao?) {
        selectedWelreTixState.value = welreTix
    }

    /** The user's verified tax objects in the selected area (CallWelreTix; mergeSameIdentity joins a taxpayer's objects). */
    fun loadTaxObjects(mergeSameIdentity: Boolean = false) = executeUseCase { CallWelreTix(this, mergeSameIdentity)() }

    /** The screen's state of a dranozo helper's result, each state handed on once (as deleteState maps DeleteDraft's). */
    private fun <T> screenState(result: LiveData<ResultState<T>>) = SingleEventLiveData<ViewState<T>>().also { state ->
        result.observeForever {
            // Loading, Success and Error map directly; any other ResultState becomes NoConnection.
            state.value = when (it) {
                is LoadingResult -> ViewState.Loading()
                is SuccessResult -> ViewState.Success(it.value)
                is ErrorResult -> ViewState.Error(it.error)
                else -> ViewState.NoConnection()
            }
        }
    }

    // The monthly report screen (DranoZoFragment): each request's state, then its data.
    val welreTixState = screenState(taxObjectsState)
    val welreTixDetailState = screenState(welreTixResult)
    val taxStimulusState = screenState(calculationResult)
    /**
     * attachmentState and saveState are not mapped; loadValues and saveDraft set them directly
     * through stateOf.
     */
    val attachmentState = SingleEventLiveData<ViewState<List<TaxAttachmentDomainDao>>>()
    val draftState = screenState(draftReport)
    val saveState = SingleEventLiveData<ViewState<Long>>()

    /** DeleteDraft's states (deleteDraftResult) as the screen's handleDeleteState reads them. */
    val deleteState = deleteDraftResult.map<ResultState<Boolean>, ViewState<Boolean>> {
        // Unlike screenState, anything that is neither Success nor Error, including no connection,
        // is shown as Loading.
        when (it) {
            is SuccessResult -> ViewState.Success(it.value)
            is ErrorResult -> ViewState.Error(it.error)
            else -> ViewState.Loading()
        }
    }
    val submitState = screenState(submitResult)

    /** The request (ticket) the sent report became; 0 until it is sent. */
    var submittedId = 0

    /** The draft being edited (0: none); saving again keeps its id. */
    private var draftId = 0L

    /**
     * On Success the state is built first, and onSuccess then runs with the data before the state
     * is returned. Failure yields Error, and anything else yields NoConnection.
     */
    private fun <T> stateOf(result: Result<T>, onSuccess: (T) -> Unit = {}): ViewState<T> = when (result) {
        is Success -> ViewState.Success(result.data).also { onSuccess(result.data) }
        is Failure -> ViewState.Error(result.httpError.throwable)
        else -> ViewState.NoConnection()
    }

    /** The object's detail (rate); the server refuses an object the user may not report for. */
    fun loadWelreTixDetail(kabupatenKotaId: Int, identity: String) =
        executeUseCase { CallWelreTixDetailState(this, kabupatenKotaId, identity)() }

    /**
     * The result arrives in calculationResult and reaches the screen as taxStimulusState.
     */
    fun calculateTaxStimulus(kabupatenKotaId: Int, identity: String, omzet: BigDecimal, serviceCharge: BigDecimal) =
        executeUseCase { CallSolmeDorTaxStimulusCalculation(this, kabupatenKotaId, identity, omzet, serviceCharge)() }

    /** The documents a report asks for in the area; files already picked for a kind stay. */
    fun loadAttachments(kabupatenKotaId: Int) = executeUseCase { CallAttachmentCoroutine(this, kabupatenKotaId).run() }

    fun getDraft(id: Long) = executeUseCase {
        // The id is stored before loading, so a later saveDraft targets this draft even if the
        // load fails.
        draftId = id
        GetDraftById(this, id)()
    }

    fun saveDraft(serviceId: Int, title: String?, kabupatenKotaId: Int, areaName: String?, omzet: BigDecimal, serviceCharge: BigDecimal) = executeUseCase {
        // The save uses the selected object's identity and the object itself, along with the
        // current document list or an empty one.
        saveState.value = ViewState.Loading()
        val selected = getSelectedWelreTix()
        // A successful save stores the returned id. For example, a first save with draftId 0 that
        // returns 42 means the next save sends 42.
        saveState.value = stateOf(taxRepository.saveDraftData(
            draftId, kabupatenKotaId, title, serviceId, selected?.identitasObjekPajak, selected, omzet, serviceCharge, getAttachmentsOrEmpty()
        )) { draftId = it }
    }

    /** Removes the draft from the server's drafts (DeleteDraft, through AllaToApi.removeAllaTo). */
    fun deleteDraft(id: Long) = executeUseCase { DeleteDraft(this, id)() }

    /**
     * Sends the report of last month for the object [nopd] (sendDataCoroutine: the area, then PostDataCoroutine:
     * the picked documents' uploads and the post); a sent report saves its favourite. submittedId is then the
     * request the report became.
     */
    fun submitReport(
        formUrl: String, title: String, serviceId: Int, draftId: Long, kabupatenKotaId: Int, nopd: String,
        omzet: BigDecimal, serviceCharge: BigDecimal,
    ) = executeUseCase { sendDataCoroutine(this, title, nopd, serviceId, draftId, kabupatenKotaId, formUrl, omzet, serviceCharge) }

    /** The send without documents (PostDataNonPbjtCoroutine) ends: the report counts as sent. */
    fun setLoading(loading: Boolean) {
        // Only the end of loading (false) reports success; passing true does nothing.
        if (!loading) submitResult.postValue(SuccessResult(true))
    }

    /** The favourite a sent report leaves (AllaToApi.addAllaTo; sendDataCoroutine sets it) and what the last SaveDraftCoroutine saved: the report's title, the area's name and id, the object's NOPD, the service. */
    var label = ""
    var objectName = ""
    var kabupatenKotaId = 0
    var identity = ""
    var periodId = 0
    /**
     * Returns the same AllaToApi instance the view model was built with.
     */
    val favoriteApi: AllaToApi get() = allaToApi
}
