/*
 * Backs a PBB service request form. It loads the user, a draft, service types, decision types,
 * kecamatan and kelurahan. Each list is kept as objects beside a name array for a spinner whose
 * position 0 is a "choose" placeholder, so position p maps to list index p - 1. The chosen items,
 * the pending file position and the attachments are held in SavedStateHandle LiveData.
 * submitRequest writes the form into the shared request through fillRequest and sends it; on
 * success the attachments are uploaded one by one on IO and a single result is posted to
 * submitResult.
 */
package com.valdevel.feature_tax_object.ui.pbb.welneVan

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.repository.BlogRepository
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.DraftWelneVanDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisKeputusanDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisPelayananDomainDao
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDetailDomainDao
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.domain_utils.data.KecamatanDomainDao
import com.valdevel.domain_utils.data.KelurahanDomainDao
import com.valdevel.feature_tax_object.R
import common.appCoroutineContext
import domain.repository.DomainRepository
import allato.AllaToApi
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import app.dispatch.PreferenceStore
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult
import repository.TaxRepository2
import app.filter.Success
import app.filter.Failure
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import androidx.lifecycle.viewModelScope
import com.valdevel.component_base_feature.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext

class WelneVanViewModel(
    stateHandle: SavedStateHandle,
    val api: DomainRepository,
    val repository: TaxRepository2,
    val draftStore: BlogRepository,
    val fileStore: AllaToApi
) : BaseViewModel() {
    /**
     * This single instance is filled by fillRequest and sent by submitRequest. Its id is used for
     * every attachment upload.
     */
    val request = PbbRequestServiceDomainDao()
    val userData = MutableLiveData<ResultState<UserDomainDao>>()

    /**
     * These lists keep the same order as the spinner names after the placeholder, and fillRequest
     * indexes into them.
     */
    val jenisPelayananList = arrayListOf<JenisPelayananDomainDao>()
    val jenisPelayananResult = SingleEventLiveData<ViewState<Array<String>>>()

    val jenisKeputusanList = arrayListOf<JenisKeputusanDomainDao>()
    val jenisKeputusanResult = SingleEventLiveData<ResultState<Array<String?>>>()

    val kecamatanList = arrayListOf<KecamatanDomainDao>()
    val kecamatanResult = SingleEventLiveData<ResultState<Array<String>>>()
    val kelurahanList = arrayListOf<KelurahanDomainDao>()
    val kelurahanResult = SingleEventLiveData<ResultState<Array<String>>>()

    val submitResult = SingleEventLiveData<ResultState<Boolean>>()

    val draftSaveResult = SingleEventLiveData<ViewState<Boolean>>()
    val draftResult = SingleEventLiveData<ResultState<DraftWelneVanDomainDao>>()
    val deleteResult = SingleEventLiveData<ResultState<Boolean>>()

    /**
     * Because this is saved state, a pending file pick survives process recreation. A null or -1
     * value means no pick is pending.
     */
    val selectedFilePosition: MutableLiveData<Int> = stateHandle.getLiveData("selectedFilePosition")
    val selectedFilePositionLiveData = selectedFilePosition
    /**
     * Writes the path onto the attachment at the pending position, then resets the position to -1
     * so that a second result cannot overwrite it. Returns false when no pick is pending or the
     * position is past the end of the list. getAttachments in the check ensures the list exists
     * before the !!.
     */
    fun updateSelectedFilePath(filePath: String?): Boolean {
        val position = selectedFilePositionLiveData.value ?: -1
        if (position != -1 && position < getAttachments().size) {
            attachmentsLiveData.value!![position].filePath = filePath
            selectedFilePosition.value = -1
            return true
        }
        return false
    }

    val callDraft: MutableLiveData<Boolean> = stateHandle.getLiveData("callDraft")
    val callDraftLiveData = callDraft

    var noOp: String? = null
    var taxYear: String?= null

    val jenisPelayananLiveData: MutableLiveData<JenisPelayananDomainDao> = stateHandle.getLiveData("jenisPelayanan")
    val jenisPelayananSelected = jenisPelayananLiveData

    val jenisKeputusanLiveData: MutableLiveData<JenisKeputusanDomainDao> = stateHandle.getLiveData("jenisKeputusan")
    val jenisKeputusanSelected = jenisKeputusanLiveData

    val kecamatanLiveData: MutableLiveData<KecamatanDomainDao> = stateHandle.getLiveData("selectedKecamatan")
    val kecamatanSelected = kecamatanLiveData

    val kelurahanLiveData: MutableLiveData<KelurahanDomainDao> = stateHandle.getLiveData("selectedKelurahan")
    val kelurahanSelected = kelurahanLiveData

    var nik: String? = null
    var selectedYear: Int = 0
    var selectedIndex: Int = 0

    val attachmentsResult = SingleEventLiveData<ResultState<List<TaxAttachmentDomainDao>>>()
    val attachmentsLiveData: MutableLiveData<ArrayList<TaxAttachmentDomainDao>> = stateHandle.getLiveData("attachments")
    fun attachmentsSelected() = getAttachments()
    /**
     * Lazily stores an empty list so that callers never see null. It always returns the stored
     * instance, so changes made through it alter the saved list without notifying observers.
     */
    fun getAttachments(): ArrayList<TaxAttachmentDomainDao> {
        if (attachmentsLiveData.value == null) {
            attachmentsLiveData.value = arrayListOf()
        }
        return attachmentsLiveData.value!!
    }

    override fun getDispatcher(): CoroutineContext {
        return appCoroutineContext()
    }

    /** The signed-in user (the applicant's email and phone). */
    val userResult = MutableLiveData<ViewState<UserDomainDao>>()

    /** The request being filled; its ticket opens after a ticket flow. */
    val serviceRequest get() = request

    /** The chosen service, as the form and a draft name it. */
    val jenisPelayanan = jenisPelayananLiveData
    /**
     * Both names refer to the same saved LiveData as jenisPelayananLiveData.
     */
    val draftServiceType = jenisPelayananLiveData

    /** The attachments of the chosen service, with the files picked for them. */
    val attachments: ArrayList<TaxAttachmentDomainDao>
        /**
         * The rename is needed because this property's JVM getter would clash with the
         * getAttachments() function.
         */
        @JvmName("attachmentList") get() = getAttachments()

    /**
     * Loading is set first. Any result that is neither Success nor Failure is shown as no
     * connection.
     */
    fun loadUserProfile() = executeUseCase {
        userResult.value = ViewState.Loading()
        userResult.value = when (val result = api.loadUser()) {
            is Success -> ViewState.Success(result.data)
            is Failure -> ViewState.Error(result.httpError.throwable)
            else -> ViewState.NoConnection()
        }
    }

    fun loadDraft(id: Long) = executeUseCase {
        draftResult.value = LoadingResult()
        when (val result = repository.getDraftWelneVan(id)) {
            is Success -> draftResult.value = SuccessResult(result.data)
            is Failure -> draftResult.value = ErrorResult(result.httpError.throwable)
            else -> draftResult.value = IdleResult()
        }
    }

    /** The service types of the area, named for the spinner after its placeholder. */
    fun getJenisPelayanan(taxId: Int, kabupatenKotaId: Int) = executeUseCase {
        jenisPelayananResult.value = ViewState.Loading()
        // The repository takes the area id first and the tax id second, the reverse of this
        // method's parameter order.
        when (val result = repository.listServiceTypes(kabupatenKotaId, taxId)) {
            is Success -> {
                // The list is cleared before filling so that it stays aligned with the names. An
                // empty result gives Empty rather than an array with only the placeholder.
                jenisPelayananList.clear()
                jenisPelayananList.addAll(result.data)
                jenisPelayananResult.value = if (result.data.isEmpty()) ViewState.Empty() else
                    ViewState.Success(spinnerNames(R.string.service_type, jenisPelayananList.map { "" + it.namaJenisPelayanan }))
            }
            is Failure -> jenisPelayananResult.value = ViewState.Error(result.httpError.throwable)
            else -> jenisPelayananResult.value = ViewState.NoConnection()
        }
    }

    /** Decision types of the service at spinner [position] (JenisKeputusanCoroutine). */
    fun getJenisKeputusan(position: Int, taxId: Int, kabupatenKotaId: Int) = executeUseCase {
        welnevan.handlers.JenisKeputusanCoroutine(this, position, kabupatenKotaId, taxId).invoke()
    }

    /** Attachments of the service at spinner [position] (AttachmentCallCoroutine). */
    fun getAttachments(position: Int, kabupatenKotaId: Int) = executeUseCase {
        welnevan.handlers.AttachmentCallCoroutine(position, this, kabupatenKotaId).invoke()
    }

    fun getKecamatan(kabupatenKotaId: Int) = executeUseCase {
        kecamatanResult.value = LoadingResult()
        // Unlike service types, an empty list still succeeds here, with only the placeholder.
        when (val result = draftStore.getKecamatan(kabupatenKotaId)) {
            is Success -> {
                kecamatanList.clear()
                kecamatanList.addAll(result.data)
                kecamatanResult.value = SuccessResult(spinnerNames(R.string.kecamatan, kecamatanList.map { "" + it.nama }))
            }
            is Failure -> kecamatanResult.value = ErrorResult(result.httpError.throwable)
            else -> kecamatanResult.value = IdleResult()
        }
    }

    /** The kelurahan of the kecamatan with code [kode]. */
    fun getKelurahan(kabupatenKotaId: Int, kode: String?) = executeUseCase {
        // If no loaded kecamatan has this kode, or none is loaded yet, the method returns without
        // emitting anything, so the old kelurahan state stays.
        val kecamatan = kecamatanList.firstOrNull { it.kode == kode } ?: return@executeUseCase
        kelurahanResult.value = LoadingResult()
        // A kecamatan without an id is queried as 0.
        when (val result = draftStore.getKelurahan(kecamatan.id ?: 0, "")) {
            is Success -> {
                kelurahanList.clear()
                kelurahanList.addAll(result.data)
                kelurahanResult.value = SuccessResult(spinnerNames(R.string.kelurahan, kelurahanList.map { "" + it.nama }))
            }
            is Failure -> kelurahanResult.value = ErrorResult(result.httpError.throwable)
            else -> kelurahanResult.value = IdleResult()
        }
    }

    /** A spinner's names: the "choose ..." placeholder, then [names]. */
    private fun spinnerNames(label: Int, names: List<String>): Array<String> {
        val context = ValdevelApp.appContext()
        // The placeholder comes from default_spinner filled with the lowercased label. For
        // example, names ["A", "B"] give [placeholder, "A", "B"], so spinner position 2 is list
        // index 1.
        return arrayOf(context.getString(R.string.default_spinner, context.getString(label).lowercase())) + names
    }

    /** Fills the request from the form, sends it, then uploads its files (companion submitRequest). */
    fun submitRequest(
        url: String, title: String, categoryId: Int, draftId: Long, kabupatenKotaId: Int, taxNumber: String, npwp: String?,
        email: String, servicePosition: Int, decisionPosition: Int, name: String, address: String, city: String,
        kecamatan: String, kelurahan: String, phone: String, note: String,
    ) = executeUseCase {
        // The form is written into request before the send, with a null NPWP sent as an empty
        // string.
        fillRequest(this, kabupatenKotaId, categoryId, taxNumber, npwp.orEmpty(), email, servicePosition, decisionPosition,
            name, address, city, kecamatan, kelurahan, phone, note)
        submitResult.value = LoadingResult()
        // On Success, submitResult stays Loading until the companion submitRequest has uploaded
        // every file on IO and posted the final result.
        when (val result = repository.submitPbbRequest(draftId, kabupatenKotaId, categoryId, url, 0, taxNumber, request)) {
            is Success -> withContext(Dispatchers.IO) { submitRequest(this@WelneVanViewModel, request) }
            is Failure -> submitResult.value = ErrorResult(result.httpError.throwable)
            else -> submitResult.value = IdleResult()
        }
    }

    /** Stops the loads still running for a screen that is gone. */
    fun clear() = viewModelScope.coroutineContext.cancelChildren()

    companion object {
        fun fillRequest(
            model: WelneVanViewModel,
            wilayahFilterId: Int,
            category: Int,
            nomorObjekPajak: String,
            nomorPokokWajibPajak: String,
            email: String,
            index: Int,
            selectedItemPosition: Int,
            name: String,
            address: String,
            kabupaten: String,
            kecamatan: String,
            kelurahan: String,
            phoneNumber: String,
            note: String) {
            // For example, spinner position 3 selects list index 2.
            val jenisPelayananIndex = index - 1 // Position 0 maps to no selection
            val dao = model.request
            // The existing detail is kept when no service is chosen and replaced when one is.
            var dataObjek = dao.detail ?: PbbRequestServiceDetailDomainDao()

            val jenisKeputusanIndex = selectedItemPosition - 1
            var namaJenisKeputusan: String? = null
            var kodeJenisKeputusan: String? = null
            // With no decision chosen, both decision fields are set to null, which overwrites any
            // earlier choice.
            if (jenisKeputusanIndex > -1) {
                val jenisKeputusan = model.jenisKeputusanList[jenisKeputusanIndex]
                namaJenisKeputusan = jenisKeputusan.namaJenisKeputusan
                kodeJenisKeputusan = jenisKeputusan.kodeJenisKeputusan
            }

            if (jenisPelayananIndex > -1) {
                val jenis = model.jenisPelayananList[jenisPelayananIndex]
                val kodeJenisPelayanan = jenis.kodeJenisPelayanan
                val namaJenisPelayanan = jenis.namaJenisPelayanan
                // A new detail object is built, so fields from an earlier detail are not carried
                // over.
                dataObjek = PbbRequestServiceDetailDomainDao().apply {
                    this.kodeJenisPelayanan = kodeJenisPelayanan
                    this.namaJenisPelayanan = namaJenisPelayanan
                    // The NOP is cut by position into widths 2, 2, 3, 3, 3, 4 and 1. Each part is
                    // set only if the string reaches its end, so a 10-character value fills just
                    // the first four codes.
                    if (!TextUtils.isEmpty(nomorObjekPajak)) {
                        if (nomorObjekPajak.length >= 2) {
                            kodeProvinsi = nomorObjekPajak.substring(0, 2)
                        }
                        if (nomorObjekPajak.length >= 4) {
                            kodeKabupatenKota = nomorObjekPajak.substring(2, 4)
                        }
                        if (nomorObjekPajak.length >= 7) {
                            kodeKecamatan = nomorObjekPajak.substring(4, 7)
                        }
                        if (nomorObjekPajak.length >= 10) {
                            kodeKelurahan = nomorObjekPajak.substring(7, 10)
                        }
                        if (nomorObjekPajak.length >= 13) {
                            kodeBlok = nomorObjekPajak.substring(10, 13)
                        }
                        if (nomorObjekPajak.length >= 17) {
                            nomorUrut = nomorObjekPajak.substring(13, 17)
                        }
                        if (nomorObjekPajak.length >= 18) {
                            kodeJenisOp = nomorObjekPajak.substring(17, 18)
                        }
                    }
                    // The year is taken one month back from now, so a request made in January
                    // records the previous year.
                    val c = Calendar.getInstance()
                    c.add(Calendar.MONTH, -1)
                    tahunPajak = c.get(Calendar.YEAR)
                }
            }

            dao.kodeJenisKeputusan = kodeJenisKeputusan
            dao.namaJenisKeputusan = namaJenisKeputusan
            dao.kabupatenKotaId = wilayahFilterId
            dao.namaPemohon = name
            dao.alamatPemohon = address
            dao.kelurahanPemohon = kelurahan
            dao.kecamatanPemohon = kecamatan
            dao.kotaPemohon = kabupaten
            dao.npwpPemohon = nomorPokokWajibPajak
            dao.teleponPemohon = phoneNumber
            dao.emailPemohon = email
            // Every request is sent with the same fixed applicant status.
            dao.kodeStatusPemohon = "1"
            dao.namaStatusPemohon = "Wajib Pajak"
            dao.catatan = note
            dao.tiketKategoriId = category

            // This is a copy of the list, so later additions to the attachments do not change the
            // request's list. The elements themselves are shared.
            dao.documentDomainDaos = ArrayList(model.getAttachments())

            dao.detail = dataObjek
        }

        // This call blocks its thread until all uploads finish. submitRequest runs it under
        // Dispatchers.IO.
        fun submitRequest(viewModel: WelneVanViewModel, dao: PbbRequestServiceDomainDao) {
            // The flag starts true and any failed upload sets it to false. Later files are still
            // uploaded after a failure.
            val callSuccess = Ref.BooleanRef()
            callSuccess.element = true

            runBlocking {
                // This reads the live attachments list, not dao.documentDomainDaos. A null list
                // uploads nothing and counts as success.
                viewModel.attachmentsLiveData.value.orEmpty().forEach {
                    try {
                        // Any result other than Success, or any thrown exception, counts as a
                        // failure. A request without an id uploads under id 0.
                        if (viewModel.repository.uploadAttachment(dao.id ?: 0, it.kodeJenisLampiran, it.filePath) !is Success) callSuccess.element = false
                    } catch (e: Exception) {
                        callSuccess.element = false
                    }
                }
            }

            // The cached entry is removed whatever the upload outcome.
            PreferenceStore.remove("tickets/search")

            if (callSuccess.element) {
                // postValue is used because this runs off the main thread.
                viewModel.submitResult.postValue(SuccessResult(true))
            } else {
                // This error means the request was sent but at least one file upload failed.
                viewModel.submitResult.postValue(ErrorResult(Throwable(ValdevelApp.appContext().getString(R.string.data_was_send_but_file_failed))))
            }
        }
    }
}
