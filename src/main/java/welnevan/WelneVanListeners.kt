package welnevan

import android.content.DialogInterface
import android.net.Uri
import app.dispatch.PreferenceStore
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.google.gson.Gson
import com.valdevel.domain_tax_smartgov.data.DraftWelneVanDomainDao
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment
import welnevan.handlers.SendDataHandler

/**
 * A service type picked: the chosen service is kept, its decision types and documents load. The
 * new-object registration (service code 01) has no NOP yet: its number is built from the
 * kecamatan, kelurahan and block, so those fields show instead of the NOP field.
 */
class ServiceTypeSelectListener(private val fragment: WelneVanFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val model = fragment.viewModel
        if (position < 1 || position > model.jenisPelayananList.size) return
        val service = model.jenisPelayananList[position - 1]
        model.jenisPelayanan.value = service
        val newObject = service.kodeJenisPelayanan == NEW_OBJECT
        fragment.binding.llTaxNumber.visibility = if (newObject) View.GONE else View.VISIBLE
        fragment.binding.newOpForm.visibility = if (newObject) View.VISIBLE else View.GONE
        if (newObject && model.kecamatanList.isEmpty()) fragment.fetchKecamatan()
        fragment.fetchJenisKeputusan()
        fragment.fetchAttachments()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    companion object {
        const val NEW_OBJECT = "01"
    }
}

/** A decision type picked: kept for the request. */
class DecisionTypeSelectListener(private val fragment: WelneVanFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val list = fragment.viewModel.jenisKeputusanList
        if (position in 1..list.size) fragment.viewModel.jenisKeputusanLiveData.value = list[position - 1]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** A kecamatan picked: its codes (province, city, district) go into a new NOP, its kelurahan load. */
class KecamatanSelectListener(private val fragment: WelneVanFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val list = fragment.viewModel.kecamatanList
        if (position !in 1..list.size) return
        val kecamatan = list[position - 1]
        fragment.viewModel.kecamatanLiveData.value = kecamatan
        val kode = kecamatan.kode.orEmpty().padEnd(7, '0')
        fragment.province = kode.substring(0, 2)
        fragment.city = kode.substring(2, 4)
        fragment.district = kode.substring(4, 7)
        fragment.village = null
        fragment.fetchKelurahan()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** A kelurahan picked: its code goes into a new NOP. */
class KelurahanSelectListener(private val fragment: WelneVanFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val list = fragment.viewModel.kelurahanList
        if (position !in 1..list.size) return
        val kelurahan = list[position - 1]
        fragment.viewModel.kelurahanLiveData.value = kelurahan
        fragment.village = kelurahan.kode.orEmpty().padEnd(10, '0').substring(7, 10)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** Selects a saved service type (type 0) once the spinner holds its adapter. */
class SpinnerSelectionRunnable(private val fragment: WelneVanFragment, private val position: Int, private val type: Int) : Runnable {
    override fun run() = fragment.binding.spServiceType.setSelection(position)
}

/** Loads the service types again. */
class RetryRunnable(private val fragment: WelneVanFragment) : Runnable {
    override fun run() = fragment.fetchJenisPelayanan()
}

/** The decision types of the chosen service into their spinner; none hides the row. */
class JenisKeputusanObserver(private val fragment: WelneVanFragment) : (ResultState<Array<String?>>) -> Unit {
    override fun invoke(state: ResultState<Array<String?>>) {
        val form = fragment.binding
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult -> {
                fragment.hideOverlay()
                val names = state.value
                form.llDecisionType.visibility = if (names.size > 1) View.VISIBLE else View.GONE
                val adapter = ArrayAdapter(fragment.requireContext(), android.R.layout.simple_spinner_item, names)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                form.spDecisionType.adapter = if (names.size > 1) adapter else null
            }
            is ErrorResult -> {
                fragment.hideOverlay()
                form.llDecisionType.visibility = View.GONE
                form.spDecisionType.adapter = null
            }
            is IdleResult -> {
                fragment.hideOverlay()
                fragment.showNoInternetSheet { fragment.fetchJenisKeputusan() }
            }
        }
    }
}

/** The documents of the chosen service into the list. */
class AttachmentsObserver(private val fragment: WelneVanFragment) : (ResultState<List<TaxAttachmentDomainDao>>) -> Unit {
    override fun invoke(state: ResultState<List<TaxAttachmentDomainDao>>) {
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult -> {
                fragment.hideOverlay()
                fragment.attachmentAdapter.submitList(state.value)
                fragment.refreshAttachments()
            }
            is ErrorResult -> {
                fragment.hideOverlay()
                fragment.showLoadError(state.error)
            }
            is IdleResult -> {
                fragment.hideOverlay()
                fragment.showNoInternetSheet { fragment.fetchAttachments() }
            }
        }
    }
}

/** A saved draft back into the form. */
class DraftObserver(private val fragment: WelneVanFragment) : (ResultState<DraftWelneVanDomainDao>) -> Unit {
    override fun invoke(state: ResultState<DraftWelneVanDomainDao>) {
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult -> {
                fragment.hideOverlay()
                val saved = Gson().fromJson(state.value.data, PbbRequestServiceDomainDao::class.java) ?: return
                val form = fragment.binding
                form.etApplicantName.setText(saved.namaPemohon)
                form.etApplicantNpwp.setText(saved.npwpPemohon)
                form.etAddress.setText(saved.alamatPemohon)
                form.etCity.setText(saved.kotaPemohon)
                form.etKecamatan.setText(saved.kecamatanPemohon)
                form.etKelurahan.setText(saved.kelurahanPemohon)
                form.etNote.setText(saved.catatan)
                val detail = saved.detail
                if (detail != null) {
                    form.etTaxNumberServicePbb.setText(listOf(detail.kodeProvinsi, detail.kodeKabupatenKota, detail.kodeKecamatan,
                        detail.kodeKelurahan, detail.kodeBlok, detail.nomorUrut, detail.kodeJenisOp).joinToString("") { it.orEmpty() })
                    fragment.viewModel.jenisPelayanan.value = fragment.viewModel.jenisPelayananList
                        .firstOrNull { it.kodeJenisPelayanan == detail.kodeJenisPelayanan }
                        ?: com.valdevel.domain_tax_smartgov.data.JenisPelayananDomainDao(null, detail.kodeJenisPelayanan, detail.namaJenisPelayanan)
                }
            }
            is ErrorResult -> fragment.hideOverlay()
            is IdleResult -> fragment.hideOverlay()
        }
    }
}

/** The answer to sending the request (SendDataHandler). */
class SubmitResponseListener(private val fragment: WelneVanFragment) : (ResultState<Boolean>) -> Unit {
    override fun invoke(state: ResultState<Boolean>) = SendDataHandler(fragment).invoke(state)
}

/** The leave dialog's exit (mode 1) and the delete dialog's yes (mode 0: the draft is dropped). */
class DraftDialogClickListener(private val builder: AlertDialog.Builder, private val fragment: WelneVanFragment, private val mode: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (mode == 0) {
            PreferenceStore.remove("PBB_DRAFT_" + fragment.draftId)
            fragment.navigateUpAfterResult()
        } else {
            fragment.navigateUpAfterResult()
        }
    }
}

/** A picked file shown in the viewer: its retry does nothing more than close the viewer. */
class FileViewerListener(private val fragment: WelneVanFragment) : () -> Unit {
    override fun invoke() = fragment.hideErrorSheet()
}

/** The file viewer closed: the slot it showed is no longer the selected one. */
class FileViewerPositionListener(private val fragment: WelneVanFragment, private val position: Int) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.selectedFilePosition.value = -1
    }
}

/** The terms link inside the checkbox text opens the terms and conditions (while the screen has a view). */
class TermClickableSpan(private val fragment: WelneVanFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (fragment.view != null) fragment.openDeepLink(false, Uri.parse(fragment.getString(R.string.feature_tax_utils_term_and_condition)))
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(fragment.requireContext(), R.color.primary_1)
    }
}
