package com.valdevel.feature_garrodor.ui.create.form

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import androidx.lifecycle.lifecycleScope
import app.garrodor.create.ElementsLoadCoroutine
import app.garrodor.create.PostDataLambda
import app.garrodor.repository.ImageFileDomainDao
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import app.ui.handlers.ElementsSubmitAction
import app.ticket.TicketEndpoints
import app.ui.lists.QueueSlotAdapter
import app.ui.handlers.GetDraftStateHandler
import app.res.PermissionHelper
import app.ui.handlers.GroupResultHandler
import app.ui.handlers.LocationUpdateCallback
import app.ui.handlers.MapPickCallback
import app.ui.handlers.QueueDaysSelectHandler
import app.ui.handlers.ResetFormAction
import app.ui.handlers.ResendFileStateHandler
import app.ui.handlers.SelectedCategoryStateHandler
import app.ui.handlers.ToggleDropdownClickListener
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import co.id.valdevel.domain_garrodor.data.FormBuilderAttachmentDomainDao
import co.id.valdevel.domain_garrodor.data.QueueSessionDomainDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.feature_garrodor.R
import com.valdevel.feature_garrodor.databinding.FragmentCreateMyrequestBinding
import com.valdevel.feature_garrodor.databinding.LayoutCreateRequestFooterBinding
import com.valdevel.feature_garrodor.ui.create.AreaBuilderViewModel
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.valdevel.feature_garrodor.ui.create.GetDraftByIdCoroutine
import com.valdevel.feature_garrodor.ui.detail.loadOptions
import com.valdevel.feature_garrodor.ui.group.GroupFormFragment
import com.valdevel.form_builder.WidgetBuilder
import com.valdevel.form_builder.WidgetChecker
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The request form of one service (deep link feature_garrodor_create: the service's name with "_"
 * for spaces, its department, its id, its estimation, a flag and the previous ticket of a chain;
 * pass_draft reopens a saved draft). Draws the service's form with the form builder, saves it as a
 * draft, and sends it as a ticket with its files.
 */
open class CreateMyRequestFragment : BaseAppFragment() {

    companion object {
        /** The form's first position (no item chosen yet). */
        const val defaultIndex = 0

        /** The location permission's request code (onRequestPermissionsResult asks for the location again). */
        const val LOCATION_REQUEST = 125

        /**
         * Edit of a sent ticket: the ticket's form becomes a draft (saved with the ticket's id);
         * onResult gets the draft's save states (its id on success), for the caller to reopen it.
         */
        fun launchEditTicket(
            fragment: BaseAppFragment, onResult: (ResultState<Long?>) -> Unit, viewModel: CreateMyRequestViewModel,
            isChain: Boolean, ticket: TicketDomainDao, draftId: Long, serviceName: String?, serviceId: Int,
            queueId: Int, form: FormBuilderDomainDao?, chainTrxId: Int
        ) {
            viewModel.draftIdLiveData.observe(fragment) { onResult(it) }
            viewModel.saveDraft(
                1, draftId, "" + serviceName, serviceId, queueId, form ?: FormBuilderDomainDao(),
                if (isChain) chainTrxId else null, ticket.ticketId
            )
        }
    }

    @get:JvmName("bindingValue")
    val binding by FragmentAutoClearedValueBinding(FragmentCreateMyrequestBinding::bind)

    fun getBinding(): FragmentCreateMyrequestBinding = binding

    @get:JvmName("binding3Value")
    val binding3: LayoutCreateRequestFooterBinding? get() = if (view != null) binding.layoutCreateRequestFooter else null

    fun getBinding3(): LayoutCreateRequestFooterBinding = binding.layoutCreateRequestFooter

    val createViewModel: CreateMyRequestViewModel by viewModel()
    val areaViewModel: AreaBuilderViewModel by viewModel()
    val viewModel: CreateMyRequestViewModel get() = createViewModel
    val createRequestViewModel: CreateMyRequestViewModel get() = createViewModel

    var serviceId = 0
    var serviceName = ""
    var subtitle: String? = null
    var queueId = 0
    var estimationDays = 0
    var draftId = 0L
    var chainTrxId: Int? = null
    var ticketId: Int? = null
    var ticketId2 = 0
    var createTicketDao: CreateTicketDomainDao? = null
    var ticketCreated = false
    var isLoading = false
    var isErrorState = false
    var closeButton: View? = null

    /** The drawn form (set once the service's form has come). */
    lateinit var formBuilder: WidgetBuilder
    val formBuilder2: WidgetBuilder? get() = if (::formBuilder.isInitialized) formBuilder else null

    val mainHandler = Handler(Looper.getMainLooper())
    var pendingRunnable2: Runnable? = null

    /** The device's fixes for the GPS answer, set once they are asked for; removed when the view goes. */
    var locationClient: FusedLocationProviderClient? = null
    var locationCallback: LocationUpdateCallback? = null

    override fun getLayoutId(): Int = R.layout.fragment_create_myrequest

    override fun initData() {}

    override fun initViewModel() {}

    override fun onFirstStart() {
        val args = arguments
        serviceName = args?.getString("pass_name")?.replace("_", " ").orEmpty()
        queueId = args?.getString("pass_opd")?.toIntOrNull() ?: 0
        serviceId = args?.getString("pass_category")?.toIntOrNull() ?: 0
        estimationDays = args?.getString("pass_estimation")?.toIntOrNull() ?: 0
        ticketId = args?.getString("pass_prev")?.toIntOrNull()?.takeIf { it > 0 }
        draftId = args?.getString("pass_draft")?.toLongOrNull() ?: 0L
        closeButton = binding.btnCloseRequest
        setupToolbar()
        showCreateServiceMenu()
        createViewModel.formAttachmentLiveData.observe(this, ::handleFormAttachment)
        createViewModel.queueDaysLiveData.observe(this) { handleQueueDays() }
        createViewModel.queueSessionsLiveData.observe(this, ::handleQueueSessions)
        if (draftId != 0L) {
            createViewModel.draftLiveData.observe(this, GetDraftStateHandler(this))
            createViewModel.executeUseCase { GetDraftByIdCoroutine(draftId, createViewModel).invoke() }
        } else {
            createViewModel.categoryLiveData.observe(this, SelectedCategoryStateHandler(this))
            loadCategory()
        }
    }

    /** The service among the stored area's services (then its form). */
    fun loadCategory() = createViewModel.loadCategory(selectedArea()?.kabupatenKotaId ?: 0, serviceId)

    override fun onSetupViews() {
        getBinding3().root.setOnClickListener { submitTicket() }
        binding.btnSaveDraft.setOnClickListener { submitRequest() }
        closeButton?.setOnClickListener { navigateBackOrClose() }
        getBinding3().ivDropdownArrow.setOnClickListener(ToggleDropdownClickListener(getBinding3().ivDropdownArrow, this))
        getBinding3().rvQueueDays.adapter = QueueSlotAdapter(createViewModel.queueDays, { "" + it.fullDate },
            { it.status == TicketEndpoints.priorityHigh }, QueueDaysSelectHandler(this))
        getBinding3().rvQueueSessions.adapter = QueueSlotAdapter(createViewModel.queueSessions, { "${it.name} ${it.jamMulai} - ${it.jamSelesai}" },
            { it.statusAntrian == TicketEndpoints.roleAdmin }) { _, session ->
            createViewModel.selectQueueSession(session)
            getBinding3().rvQueueSessions.adapter!!.notifyDataSetChanged()
        }
        addBottomSheetCallback()
    }

    /** A group entry's form hands its entry back on each return (the view's lifecycle is new then). */
    override fun onAfterStart() {
        super.onAfterStart()
        observeResult(GroupFormFragment.RESULT_KEY, GroupResultHandler(this))
    }

    /** The stored area (SELECTED_AREA), or null when none was chosen. */
    fun selectedArea(): LocalGovtDomainDao? = try {
        PreferenceStore.getString("SELECTED_AREA")?.takeIf { it.isNotEmpty() }?.let {
            ValdevelApp.json.fromJson(LocalGovtDomainDao::class.java, it)
        }
    } catch (e: Exception) {
        null
    }

    open fun setupToolbar() = setToolbarDefaults(serviceName, subtitle, 0)

    fun showToolbar(title: String?, subtitle: String?) = setToolbarDefaults(title, subtitle, 0)

    /** The header above the form; here the form shows at once. */
    open fun showCreateServiceMenu() {
        binding.tvPrepare.visibility = View.GONE
    }

    /** Runs once the service's form is drawn. */
    open fun onReady() {}

    /** Loads the service's form (its fields and attachments). */
    fun loadAttachments() = createViewModel.loadFormAttachment(serviceId)

    private fun handleFormAttachment(state: ResultState<FormBuilderAttachmentDomainDao?>) {
        when (state) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                drawForm(state.value?.formBuilder ?: FormBuilderDomainDao())
            }
            is ErrorResult -> {
                hideOverlay()
                isErrorState = true
                showErrorMessage(state.error) { loadAttachments() }
            }
            is IdleResult -> {
                hideOverlay()
                isErrorState = true
                showNoInternetSheet { loadAttachments() }
            }
        }
    }

    /** Draws the form in the form container, editable, with the callbacks of this screen. */
    fun drawForm(form: FormBuilderDomainDao) {
        binding.layoutFormContainer.removeAllViews()
        createViewModel.saveFormBuilder(form)
        formBuilder = WidgetBuilder(
            requireContext(), this, binding.layoutFormContainer, form, ViewTags.MODE_RESPONDENT, 0, false, true,
            binding.nsvCreateRequest,
            { element, group -> openGroupForm(ViewTags.APPEND_INDEX, element, group) },
            { index, element, group -> openGroupForm(index, element, group) },
            { parent, next -> queueAreaOptions(parent, next) },
            {}, {}, { loadAreas() },
            { element -> element.attachmentDomainDao?.let { startDownload(getString(R.string.template) + " " + it.nameJenisLampiran, it.templateFilePath) } },
            { element -> pickAttachment(element) }
        )
        formBuilder.mapListener = MapPickCallback(this)
        formBuilder.loadForm()
        requestLocation()
        loadQueueDayList()
        onReady()
    }

    /** An area level waits for its options below the parent's choice; they load 300 ms after the last choice. */
    fun queueAreaOptions(parent: ElementDomainDao?, next: ElementDomainDao) {
        // a level served with its one option (locked) stays; a loaded one reloads under each new parent
        if (next.options.size == 1 && binding.layoutFormContainer.findViewWithTag<View>(ViewTags.spinnerTag(next))?.isEnabled == false) return
        val chosen = parent?.let { WidgetChecker.findSelectedOption(binding.layoutFormContainer, it) }?.value?.substringBefore(";")?.toIntOrNull()
        areaViewModel.loadOptions(chosen ?: WidgetBuilder.parseSelectedIndex(parent), next)
        pendingRunnable2?.let(mainHandler::removeCallbacks)
        pendingRunnable2 = PendingCallbackRunnable(this).also { mainHandler.postDelayed(it, 300) }
    }

    /** Loads the waiting area levels' options from the server into their dropdowns. */
    fun loadAreas() {
        if (areaViewModel.modified || areaViewModel.elements.isEmpty()) return
        if (!areaViewModel.elementsLiveData.hasObservers()) areaViewModel.elementsLiveData.observe(this) { state ->
            val builder = formBuilder2
            if (state is SuccessResult && builder != null) lifecycleScope.launch(block = ElementsSubmitAction(state.value.orEmpty(), builder))
        }
        areaViewModel.executeUseCase(ElementsLoadCoroutine(areaViewModel, null))
    }

    /** A group entry's form: the group (a blank copy or the row) goes as JSON, the row by position. */
    open fun openGroupForm(groupId: Int, element: ElementDomainDao, formBuilder: FormBuilderDomainDao) {
        PreferenceStore.putString(GroupFormFragment.VIEWER_KEY, ValdevelApp.json.toJson(formBuilder))
        navigate(false, android.net.Uri.parse(getString(R.string.feature_garrodor_group_form, groupId)))
    }

    /** An attachment field asks for a file: the field is kept while the picker is open. */
    fun pickAttachment(element: ElementDomainDao) {
        PreferenceStore.putString(ViewTags.PENDING_ATTACHMENT_ELEMENT, ValdevelApp.json.toJson(element))
        openStoredAttachment()
    }

    /** Opens the picker for the kept attachment field. */
    fun openStoredAttachment() {
        openFilePicker(null, null, null, null, null, null)
    }

    /** An attachment of the form was chosen by position (the picker follows). */
    fun onFormItemUpdated(index: Int) {
        createViewModel.selectedFilePositionState.setValue(index)
        openStoredAttachment()
    }

    override fun onFileValidated(path: String?) {
        if (TextUtils.isEmpty(path)) onNoFileSelected() else saveAttachmentPath(path!!)
    }

    /** The picker closed without a file. */
    open fun onNoFileSelected() {}

    /** The picked file goes to the kept attachment field, else to the selected file (or after the files). */
    open fun saveAttachmentPath(path: String) {
        val stored = PreferenceStore.getString(ViewTags.PENDING_ATTACHMENT_ELEMENT)
        if (TextUtils.isEmpty(stored)) {
            val files = createViewModel.attachments
            val position = createViewModel.selectedFilePosition
            if (position in files.indices) files[position].path = path else files.add(ImageFileDomainDao(path, "files"))
            createViewModel.selectedFilePositionState.setValue(-1)
            return
        }
        val element = ValdevelApp.json.fromJson(ElementDomainDao::class.java, stored) ?: return
        val attachment = element.attachmentDomainDao ?: com.valdevel.domain_form_builder.data.AttachmentDomainDao()
        attachment.filePath = path
        attachment.sendStatus = 0
        element.attachmentDomainDao = attachment
        PreferenceStore.remove(ViewTags.PENDING_ATTACHMENT_ELEMENT)
        formBuilder2?.let { builder ->
            builder.form.elements.firstOrNull { it.elementId == element.elementId }?.attachmentDomainDao = attachment
            builder.refreshElement(element)
        }
    }

    /** A form with a GPS element asks for the device's fixes, once the location permission is held. */
    fun requestLocation() {
        if (!hasRequiredLocationElement() || !PermissionHelper(context).checkPermissions(this, listOf("Location"), LOCATION_REQUEST)) return
        showOverlay()
        val callback = locationCallback ?: LocationUpdateCallback(this).also { locationCallback = it }
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity()).also {
            it.requestLocationUpdates(LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).build(), callback, Looper.getMainLooper())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) requestLocation()
    }

    override fun onDestroyView() {
        locationCallback?.let { locationClient?.removeLocationUpdates(it) }
        super.onDestroyView()
    }

    fun updateLocation(latitude: Double, longitude: Double) {
        createViewModel.latitude = latitude
        createViewModel.longitude = longitude
    }

    /** Shows the queue day and session lists. */
    fun showQueueSection() {
        getBinding3().ivDropdownArrow.scaleY = -1f
        getBinding3().layoutDropdown.visibility = View.VISIBLE
    }

    /** The sessions of the chosen queue day. */
    fun loadQueueDays() {
        createViewModel.executeUseCase { app.garrodor.create.CallQueueSessionsLambda(createViewModel, queueId, serviceId).invoke() }
    }

    /** The service's queue days (a service without a queue has none), on queueDaysLiveData. */
    fun loadQueueDayList() = createViewModel.executeUseCase {
        (createViewModel.repository.getQueueDays(serviceId) as? app.filter.Success)?.let {
            createViewModel.queueDays.clear()
            createViewModel.queueDays.addAll(it.data)
            createViewModel.queueDaysLiveData.setValue(SuccessResult(createViewModel.queueDays))
        }
    }

    /** A queue service's days show in the queue section. */
    fun handleQueueDays() {
        getBinding3().rvQueueDays.adapter?.notifyDataSetChanged()
        if (createViewModel.queueDays.isNotEmpty()) ResetFormAction(this).invoke()
    }

    /** The chosen day's sessions, or why there are none. */
    fun handleQueueSessions(state: ResultState<List<QueueSessionDomainDao>?>) {
        getBinding3().rvQueueSessions.adapter?.notifyDataSetChanged()
        when (state) {
            is ErrorResult -> showErrorMessage(state.error)
            is IdleResult -> showNoInternetSheet { loadQueueDays() }
            else -> {}
        }
    }

    /** After a draft: its queue day's sessions when one was chosen. */
    fun loadSessionOrDefault() {
        if (createViewModel.selectedDay != null) loadQueueDays()
    }

    /** After a draft: its form (with its answers) is drawn, else the service's form is loaded. */
    fun initDraftForm() {
        setupToolbar()
        val form = createViewModel.getFormBuilder()
        if (form != null) drawForm(form) else loadAttachments()
    }

    fun hasRequiredLocationElement(): Boolean =
        createViewModel.formBuilder?.elements?.any { it.type == 9 && it.presence == 1 } == true

    // Mode 0 (drawn as the respondent's): the GPS answer is the device's location; member mode would keep a stored one.
    private fun checker(form: FormBuilderDomainDao) = WidgetChecker(
        requireContext(), form, binding.layoutFormContainer, 0,
        createViewModel.latitude, createViewModel.longitude, createViewModel.locationMap
    )

    /** The answers, or null (with each failing field marked) when a check fails. */
    fun buildFormResult(): FormBuilderResultDomainDao? {
        val form = formBuilder2?.form ?: return null
        return checker(form).getFormBuilderResult(false, false)
    }

    /** The form with the answers given so far (for a draft). */
    fun buildFormBuilder(): FormBuilderDomainDao {
        val form = formBuilder2?.form ?: createViewModel.getFormBuilder() ?: FormBuilderDomainDao()
        if (formBuilder2 != null) checker(form).fillResults(form.elements)
        return form
    }

    /** The ticket's title: the service's link. */
    open fun buildGarrodorTitle(): String = getString(
        R.string.feature_garrodor_create, "" + serviceName, queueId, serviceId, estimationDays, true, ticketId ?: -1
    )

    /** Sends the form as a ticket of the stored area. */
    open fun submitTicket() {
        if (hasRequiredLocationElement() && (createViewModel.latitude == 0.0 || createViewModel.longitude == 0.0)) {
            showMessage(getString(R.string.location_not_found_please_wait))
            return
        }
        val result = buildFormResult()
        if (result == null) {
            showMessage(getString(R.string.mandatory_field_must_be_filled))
            return
        }
        // A queue service's ticket goes with its slot: without one, the sessions' load asks for it.
        if (createViewModel.queueDays.isNotEmpty() && createViewModel.selectedSession == null) return loadQueueDays()
        createViewModel.createTicketLiveData.observe(this, ::handlePostState)
        val title = buildGarrodorTitle()
        createViewModel.executeUseCase {
            PostDataLambda(createViewModel, title, "" + serviceName, serviceId, draftId, selectedArea()?.kabupatenKotaId ?: 0, queueId, result, chainTrxId).invoke()
        }
    }

    /** The ticket's outcome: created, or the error (with a resend when the data went but a file did not). */
    fun handlePostState(state: ResultState<CreateTicketDomainDao?>) {
        ResendFileStateHandler(this).invoke(state)
    }

    /** Saves the form as a draft (the service's name is its title). */
    open fun submitRequest() {
        createViewModel.draftIdLiveData.observe(this) { handleSaveDraftState(it) }
        createViewModel.saveDraft(1, draftId, serviceName, serviceId, queueId, buildFormBuilder(), chainTrxId, ticketId)
    }

    fun handleSaveDraftState(state: ResultState<*>) {
        when (state) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                (state.value as? Long)?.let { draftId = it }
                showSuccessSheet(getString(R.string.draft), serviceName)
            }
            is ErrorResult -> {
                hideOverlay()
                showErrorMessage(state.error)
            }
            is IdleResult -> {
                hideOverlay()
                showNoInternetSheet { submitRequest() }
            }
        }
    }

    /** Leaves the form: once a ticket exists, back to where the request began. */
    fun navigateBackOrClose() {
        // The base's step back: a screen whose navigateUp asks first calls this once it may leave.
        if (view != null) super.navigateUp()
    }

    override fun onSheetHidden() {
        if (ticketCreated) navigateBackOrClose()
    }
}
