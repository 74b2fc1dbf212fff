package com.valdevel.feature_tax_object.ui.payment.renvaNia

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import payment.actions.NikValidationClickListener

/**
 * The download of a found bill's e-SPPT: the taxpayer picks one of the bills and gives the NIK;
 * the screen behind downloads the document of that NOP and year.
 */
class DownloadRenvaNiaFragment : DialogFragment() {
    private var bills: List<InquiryDomainDao> = emptyList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val host = parentFragment as BasePaymentFragment
        val context = requireContext()
        val group = RadioGroup(context)
        bills.forEachIndexed { index, bill ->
            group.addView(RadioButton(context).apply {
                id = index + 1
                text = "" + bill.nomorTagihan + " (" + bill.tahunPajak + ")"
            })
        }
        group.check(1)
        val nik = EditText(context).apply {
            id = R.id.etNik
            hint = getString(R.string.nik)
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        val download = Button(context).apply {
            id = R.id.btnDownload
            setText(R.string.download)
        }
        download.setOnClickListener { view ->
            host.inquiry = bills.getOrNull(group.checkedRadioButtonId - 1)
            NikValidationClickListener(view, nik, host).onClick(view)
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(group)
            addView(nik)
            addView(download)
        }
        return AlertDialog.Builder(context).setView(layout).create()
    }

    companion object {
        /** Opens the download over the inquiry screen for its bills. */
        fun show(fragment: RenvaNiaFragment, inquiries: List<InquiryDomainDao>) = showDownload(fragment, inquiries)

        /** Opens the download over a payment screen (the inquiry, a tax object's bills) for the given bills. */
        fun showDownload(fragment: BasePaymentFragment, inquiries: List<InquiryDomainDao>) {
            DownloadRenvaNiaFragment().also { it.bills = ArrayList(inquiries); it.retainInstance = true }.show(fragment.childFragmentManager, "download")
        }
    }
}
