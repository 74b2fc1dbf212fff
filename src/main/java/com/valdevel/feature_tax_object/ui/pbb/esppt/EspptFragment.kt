/*
 * Lets the user request an e-SPPT download by entering an NOP and NIK and picking a tax year. A
 * download click checks both fields and, only when both pass, builds an InquiryDomainDao from the
 * NOP and year, stores it in the inherited inquiry and calls startInquiry. Messages are shown as
 * toasts, and the toolbar title is set on each start.
 */
package com.valdevel.feature_tax_object.ui.pbb.esppt

import android.text.TextUtils
import android.widget.ArrayAdapter
import android.widget.Toast
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentPbbEspptBinding
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanViewModel
import common.hideKeyboard
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.stateViewModel

class EspptFragment : BasePaymentFragment(R.layout.fragment_pbb_esppt) {
    val binding by FragmentAutoClearedValueBinding(FragmentPbbEspptBinding::bind)
    private val viewModel: WelneVanViewModel by stateViewModel()

    override fun setupYearSpinner() {
        // Current year and the ten years before it
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Index 0 is the current year and index 10 is the oldest, so the spinner lists the newest
        // year first.
        val years = Array(11) { (year - it).toString() }
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, years)
        binding.spYear.adapter = adapter
    }

    override fun onPaymentStarted() {
    }

    override fun setupListeners() {
        binding.btnDownload.setOnClickListener {
            if (it.context != null) {
                hideKeyboard(it, ValdevelApp, it)
            }
            val mandatory = getString(R.string.mandatory)

            // The old error is cleared first so that a field that now passes shows none. Both
            // fields are checked on every click, so both errors can show at once.
            binding.etNop.error = null
            val isValidNop = if (TextUtils.isEmpty(binding.etNop.text)) {
                binding.etNop.error = mandatory
                false
            } else if (binding.etNop.text.length < 18) {
                binding.etNop.error = getString(R.string.pbb_tax_number_require)
                false
            } else true

            binding.etNik.error = null
            val isValidNik = if (TextUtils.isEmpty(binding.etNik.text)) {
                binding.etNik.error = getString(R.string.mandatory)
                false
            } else if (binding.etNik.text.length < 16) {
                binding.etNik.error = getString(R.string.nik_invalid)
                false
            } else true

            if (isValidNop && isValidNik) {
                val nop = binding.etNop.text.toString()
                val nik = binding.etNik.text.toString()
                // The adapter holds year strings, so this is the chosen year as text, for example
                // the current year at position 0.
                val tahunPajak = binding.spYear.selectedItem.toString()
                // The NIK is kept in an inherited property; it is not part of the inquiry payload.
                this.nik = nik

                val payload = InquiryDomainDao().apply {
                    this.noOp = nop
                    this.tahunPajak = tahunPajak
                }
                // The payload is assigned before startInquiry runs, so the call sees this click's
                // values.
                inquiry = payload
                startInquiry()
            }
        }
    }

    override fun onPaymentFinished() {

    }

    override fun onDestroyView() {
        // Resolves the lazily created view model before the view goes away
        viewModel
        super.onDestroyView()
    }

    override fun showMessage(message: String?) {
        // The toast is posted to the main thread, so showMessage can be called from any thread.
        ValdevelApp.currentActivity().runOnUiThread {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.download_esppt), null, 0)
    }

}
