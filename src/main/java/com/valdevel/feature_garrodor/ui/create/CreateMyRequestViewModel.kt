/*
 * Keeps the state of a request being created: the chosen service category, the form builder as
 * JSON text, attachments, the selected file slot, queue day and session choices, and location
 * values. The parts that must outlive process recreation are stored through SavedStateHandle.
 * Loading work runs through executeUseCase, either as task objects that receive this view model
 * and write into its SingleEventLiveData fields, or as inline blocks that set a loading state,
 * call the repository and then set a success, error or idle state.
 */
package com.valdevel.feature_garrodor.ui.create

import utils.LoadingStopper
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.garrodor.create.CheckOpLaporSptpdLambda
import app.garrodor.create.SaveDraftContinuation
import app.garrodor.create.SearchServicesTask
import app.garrodor.repository.GarrodorRepository
import app.garrodor.repository.ImageFileDomainDao
import app.ticket.TicketEndpoints
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import co.id.valdevel.domain_garrodor.data.DraftGarrodorDomainDao
import co.id.valdevel.domain_garrodor.data.FormBuilderAttachmentDomainDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import co.id.valdevel.domain_garrodor.data.QueueDaysDomainDao
import co.id.valdevel.domain_garrodor.data.QueueSessionDomainDao
import co.id.valdevel.domain_garrodor.data.SnapstrukOCRDomainDao
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.LocationResultDomainDao
import allato.AllaToApi
import calculation.CalculationRepository
import app.repository.BlogRepository

class CreateMyRequestViewModel(
    savedStateHandle: SavedStateHandle,
    val repository: GarrodorRepository,
    val locationRepository: BlogRepository,
    val ticketRepository: CalculationRepository,
    val fileRepository: AllaToApi
) : BaseViewModel() {

    override fun getDispatcher() = LoadingStopper.mainDispatcher()

    companion object {
        // Prefix for a cached draft's key: the draft id is appended to it to form the
        // PreferenceStore key, so draft 42 is stored under DRAFT_OBJECT42.
        val DRAFT_OBJECT_KEY = "DRAFT_OBJECT"
    }

    /**
     * Result list of filterCategories, which clears and refills it on each call;
     * filteredCategories is the source that filterCategories reads but never changes.
     */
    val allCategories = arrayListOf<CategoryDomainDao>()
    val filteredCategories = arrayListOf<CategoryDomainDao>()
    val categoriesLiveData = SingleEventLiveData<ResultState<List<CategoryDomainDao>?>>()

    val categoryLiveData = SingleEventLiveData<ResultState<CategoryDomainDao>>()
    val formAttachmentLiveData =
        SingleEventLiveData<ResultState<FormBuilderAttachmentDomainDao?>>()

    val createTicketLiveData =
        SingleEventLiveData<ResultState<CreateTicketDomainDao?>>()

    val submitSuccessLiveData =
        SingleEventLiveData<ResultState<Boolean?>>()

    val snapstrukLiveData = SingleEventLiveData<ResultState<SnapstrukOCRDomainDao>>()

    /**
     * Backed by SavedStateHandle under selectedCategoryDao, so the choice outlives process
     * recreation.
     */
    val selectedCategoryState: MutableLiveData<CategoryDomainDao> =
        savedStateHandle.getLiveData("selectedCategoryDao")
    val selectedCategoryLiveData: LiveData<CategoryDomainDao> = selectedCategoryState

    var categoryId: Int = 0
    var name: String? = null
    var description: String? = null
    var note: String? = null
    /** The service's name, which the send sets as note: the favourite saved after a ticket reads it here. */
    var subject: String? by this::note
    var opdId: Int = 0

    val draftIdLiveData = SingleEventLiveData<ResultState<Long?>>()
    val draftLiveData = SingleEventLiveData<ResultState<DraftGarrodorDomainDao?>>()
    val saveDraftLiveData = SingleEventLiveData<ResultState<Boolean?>>()

    val elementMap = hashMapOf<String, ElementDomainDao>()
    val locationMap = hashMapOf<String, LocationResultDomainDao>()

    // my request form builder
    private val formBuilderKeyState: MutableLiveData<String> = savedStateHandle.getLiveData("formBuilder")
    /**
     * Holds the form as JSON text, not as an object: getFormBuilder parses it on every read, so
     * changes to a returned form are kept only once passed back through saveFormBuilder.
     */
    val formBuilderKeyLiveData: LiveData<String> = formBuilderKeyState

    /**
     * Index into the attachments list of the slot waiting for a file; unset reads as -1 through
     * getSelectedFilePosition.
     */
    val selectedFilePositionState: MutableLiveData<Int> =
        savedStateHandle.getLiveData("selectedFilePosition")
    val selectedFilePositionLiveData: LiveData<Int> = selectedFilePositionState

    val attachmentsState: MutableLiveData<ArrayList<AttachmentDomainDao>> =
        savedStateHandle.getLiveData("attachments")
    val attachmentsLiveData: LiveData<ArrayList<AttachmentDomainDao>> = attachmentsState

    var latitude = 0.0
    var longitude = 0.0
    var accuracy = 0.0
    var altitude = 0.0

    /** Files sent with a draft or a request (path and attachment key). */
    @get:JvmName("getImageFiles")
    val attachments = arrayListOf<ImageFileDomainDao>()

    val queueDays = arrayListOf<QueueDaysDomainDao>()
    val queueDaysLiveData = SingleEventLiveData<ResultState<List<QueueDaysDomainDao>?>>()
    val queueSessions = arrayListOf<QueueSessionDomainDao>()
    val queueSessionsLiveData =
        SingleEventLiveData<ResultState<List<QueueSessionDomainDao>?>>()
    /**
     * selectQueueDay and selectQueueSession set these and update the status fields of the matching
     * items in queueDays and queueSessions.
     */
    var selectedDay: QueueDaysDomainDao? = null
    var selectedSession: QueueSessionDomainDao? = null
    val ticketResultLiveData =
        SingleEventLiveData<ResultState<CreateTicketDomainDao?>>()

    /**
     * When nothing is saved, creates and stores an empty list, so later callers receive and edit
     * that same list object.
     */
    fun getAttachments(): ArrayList<AttachmentDomainDao> {
        if (attachmentsLiveData.value == null) {
            val attachments = arrayListOf<AttachmentDomainDao>()
            attachmentsState.setValue(attachments)
        }
        return attachmentsLiveData.value!!
    }

    /**
     * Names of attachments with status 1 that have no file path yet and a non-null name; for
     * example a (status 1, no path), b (status 1, path set) and c (status 0) give [a]. Gives an
     * empty list when no attachments are stored.
     */
    fun getPendingFileNames(): ArrayList<String> {
        val fileNames = arrayListOf<String>()
        attachmentsLiveData.value?.let {
            it.forEach { attachment ->
                if (attachment.status == 1 && TextUtils.isEmpty(attachment.filePath) && attachment.name != null
                ) {
                    fileNames.add(attachment.name!!)
                }
            }
        }
        return fileNames
    }

    /**
     * Returns null when nothing is stored, the text is empty or parsing throws; the exception is
     * printed, not passed on.
     */
    fun getFormBuilder(): FormBuilderDomainDao? {
        return this.formBuilderKeyLiveData.value?.let {
            if (!TextUtils.isEmpty(it)) {
                try {
                    val fromJson = ValdevelApp.jsonConverter.fromJson(
                        FormBuilderDomainDao::class.java,
                        it
                    )
                    fromJson
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }
    }

    fun saveFormBuilder(
        formBuilder: FormBuilderDomainDao?
    ) = ValdevelApp.jsonConverter.toJson(formBuilder).let {
        // LiveData.setValue must be called on the main thread.
        formBuilderKeyState.setValue(it)
    }

    fun getSelectedFilePosition() = selectedFilePositionLiveData.value ?: -1

    /**
     * Writes the path into the attachment at the selected position and clears the selection. With
     * 3 attachments, position 2 sets the third entry's path, resets the position to -1 and returns
     * true; position 3 or -1 returns false and changes nothing.
     */
    fun setSelectedFilePath(filePath: String): Boolean {
        val selectedPosition = getSelectedFilePosition()
        return if (selectedPosition != -1 && selectedPosition < getAttachments().size) {
            getAttachments().also {
                it[selectedPosition].filePath = filePath
            }
            selectedFilePositionState.setValue(-1)
            true
        } else {
            false
        }
    }

    fun saveDraft(
        categoryId: Int,
        officerId: Long,
        additionalInfo: String,
        concern: Int,
        lastTrackingStatus: Int,
        formDao: FormBuilderDomainDao,
        captchaKey: Int?,
        captchaValue: Int?
    ) {
        // SaveDraftContinuation takes the values in its own order (additionalInfo, concern,
        // officerId, categoryId, lastTrackingStatus, then form and captcha), with two further
        // arguments given as null.
        executeUseCase(
            SaveDraftContinuation(
                this,
                additionalInfo,
                concern,
                officerId,
                categoryId,
                lastTrackingStatus,
                null,
                formDao,
                captchaKey,
                captchaValue,
                null
            )
        )
    }

    /** Loads the area's services, then filters them (SearchServicesTask). */
    fun searchServices(
        reset: Boolean, kabupatenKotaId: Int, opd: OpdDomainDao?, categoryId: Int?,
        ids: List<Int>?, passData: String?, query: String?
    ) = executeUseCase(SearchServicesTask(this, reset, kabupatenKotaId, opd, categoryId, ids, passData, query, null))

    /** Whether the stored area has a verified tax object to report for (CheckOpLaporSptpdLambda). */
    fun checkOpLaporSptpd() = executeUseCase { CheckOpLaporSptpdLambda(this).invoke() }

    /**
     * Filters filteredCategories first by OPD, keeping items whose dinasId equals the OPD's
     * opdKabupatenKotaId, then by query, matching name, description or opdName as a
     * case-insensitive substring; an empty or null query keeps all items left after the OPD step.
     */
    fun filterCategories(query: String?, selectedOpd: OpdDomainDao?) {
        categoriesLiveData.postValue(LoadingResult())
        allCategories.clear()

        // Starts as the source list itself; each filterTo writes into a new list, so neither step
        // modifies filteredCategories.
        var currentCategories = filteredCategories

        if (selectedOpd != null) {
            currentCategories = currentCategories.filterTo(arrayListOf()) {
                it.dinasId == selectedOpd.opdKabupatenKotaId
            }
        }
        if (!TextUtils.isEmpty(query)) {
            val filteredCategories = currentCategories.filterTo(arrayListOf()) {
                "${it.name}".contains(
                    "$query",
                    ignoreCase = true
                ) || "${it.description}".contains(
                    "$query",
                    ignoreCase = true
                ) || "${it.opdName}".contains("$query", ignoreCase = true)
            }

            allCategories.addAll(filteredCategories)
        } else {
            allCategories.addAll(currentCategories)
        }

        // The posted list is allCategories itself, so the next call clears and refills the list
        // that observers already hold.
        categoriesLiveData.postValue(SuccessResult(allCategories))
    }

    fun selectQueueDay(newSelectedDay: QueueDaysDomainDao?) {
        // The old day is found in queueDays by its fullDate text rather than by reference, so the
        // matching entry in the current list is reset to status 0 even if the list holds different
        // objects.
        this.selectedDay?.let { old ->
            val existingDay = queueDays.firstOrNull {
                "${it.fullDate}" == "${old.fullDate}"
            }
            existingDay?.status = 0
        }

        selectedDay = null
        // Passing null leaves no day selected; otherwise the given object itself is marked with
        // TicketEndpoints.priorityHigh and kept.
        newSelectedDay?.let {
            selectedDay = newSelectedDay.also {
                it.status = TicketEndpoints.priorityHigh
            }
        }
    }

    fun selectQueueSession(newSelectedSession: QueueSessionDomainDao?) {
        // Works like selectQueueDay but matches by id: the old session's entry in queueSessions
        // gets roleOfficer as statusAntrian, and the new one gets roleAdmin.
        this.selectedSession?.let { old ->
            queueSessions.firstOrNull {
                it.id == old.id
            }?.apply {
                this.statusAntrian = TicketEndpoints.roleOfficer
            }
        }

        selectedSession = null
        newSelectedSession?.let {
            selectedSession = newSelectedSession.also {
                it.statusAntrian = TicketEndpoints.roleAdmin
            }
        }
    }

    /** The selected attachment's position (getSelectedFilePosition). */
    @get:JvmName("selectedFilePositionValue")
    val selectedFilePosition: Int get() = getSelectedFilePosition()

    /** The form as last kept (getFormBuilder). */
    @get:JvmName("formBuilderValue")
    val formBuilder: FormBuilderDomainDao? get() = getFormBuilder()

    /** Consent answers still to give before a request may be sent. */
    val consentPersonalDataPendingValues = arrayListOf<String>()

    /** Reads the receipt's total from its photo (GetSnapstrukOcrLambda). */
    fun getSnapstrukOcr(path: String) = executeUseCase { app.garrodor.create.GetSnapstrukOcrLambda(this, path).invoke() }

    /** Sends a request that takes its area from the stored one. */
    fun launchRequest(request: app.garrodor.create.PostDataWoCheckLocalGovLambda) = request.invoke()

    /** Marks the chosen queue day (selectQueueDay). */
    fun setSelectedQueueDay(day: QueueDaysDomainDao?) = selectQueueDay(day)

    /** The service's form and attachments (GarrodorRepository.getFormAttachment) on formAttachmentLiveData; the form is kept. */
    fun loadFormAttachment(categoryId: Int) = executeUseCase {
        // The loading state is set before the repository call; any result that is neither Success
        // nor Failure sets an idle state.
        formAttachmentLiveData.setValue(LoadingResult())
        when (val result = repository.getFormAttachment(categoryId)) {
            is app.filter.Success -> {
                // The form is saved before the success is set, so an observer can read it at once
                // through getFormBuilder; a null form leaves the previously saved one in place.
                result.data.formBuilder?.let { saveFormBuilder(it) }
                formAttachmentLiveData.setValue(SuccessResult(result.data))
            }
            is app.filter.Failure -> formAttachmentLiveData.setValue(app.ui.callbacks.ErrorResult(result.httpError.throwable))
            else -> formAttachmentLiveData.setValue(app.ui.callbacks.IdleResult())
        }
    }

    /** The chosen service among the area's services, on categoryLiveData. */
    fun loadCategory(kabKotaId: Int, categoryId: Int) = executeUseCase {
        categoryLiveData.setValue(LoadingResult())
        // Fetches every category for the area with no further filters and picks the one with the
        // wanted id; when none matches, an error with the default message is set.
        when (val result = repository.getCategories(kabKotaId, null, null)) {
            is app.filter.Success -> result.data.firstOrNull { it.id == categoryId }?.let {
                // selectedCategoryState is written before categoryLiveData, so observers of the
                // latter find the choice already stored.
                selectedCategoryState.setValue(it)
                categoryLiveData.setValue(SuccessResult(it))
            } ?: categoryLiveData.setValue(app.ui.callbacks.ErrorResult(Throwable(messages.ErrorMessages.defaultMessage())))
            is app.filter.Failure -> categoryLiveData.setValue(app.ui.callbacks.ErrorResult(result.httpError.throwable))
            else -> categoryLiveData.setValue(app.ui.callbacks.IdleResult())
        }
    }

    /** The services found by the last search (the Bogor screen's service choices). */
    val categoryList get() = allCategories

    /** The state of the services search (categoriesLiveData). */
    val categoryState get() = categoriesLiveData

    /** Runs one of this view model's use cases. */
    fun launch(job: suspend () -> Unit) = executeUseCase(job)
}
