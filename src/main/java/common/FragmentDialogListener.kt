package common

import android.content.DialogInterface
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanViewModel

/** The "save as a draft" button of the PBB service request's leave dialog (action 4): keeps the form, then leaves. */
class FragmentDialogListener(private val fragment: WelneVanFragment, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val form = fragment.binding
        val model = fragment.viewModel
        WelneVanViewModel.fillRequest(
            model, fragment.kabupatenKotaId, fragment.passId, form.etTaxNumberServicePbb.text.toString(),
            form.etApplicantNpwp.text.toString(), form.tvEmail.text.toString(), form.spServiceType.selectedItemPosition,
            if (form.spDecisionType.adapter != null) form.spDecisionType.selectedItemPosition else 0,
            form.etApplicantName.text.toString(), form.etAddress.text.toString(), form.etCity.text.toString(),
            form.etKecamatan.text.toString(), form.etKelurahan.text.toString(), form.tvPhoneNumber.text.toString(), form.etNote.text.toString(),
        )
        val id = if (fragment.draftId > 0) fragment.draftId else System.currentTimeMillis()
        model.executeUseCase {
            model.repository.updatePbbRequest(fragment.kabupatenKotaId, id, model.request)
            fragment.navigateUpAfterResult()
        }
    }
}
