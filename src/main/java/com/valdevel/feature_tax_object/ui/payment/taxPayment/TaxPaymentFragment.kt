/*
 * A tax bill lookup form whose fields follow the code argument: an NPWPD with a period for
 * non-PBB, an 18-digit number with a year for PBB, or a notice number alone for BPHTB.
 * initArguments reads the area id, title and code, and initView shows the matching field groups.
 * The pickers set period or billYear. loadInquiry validates the form and starts one request
 * through the view model, whose inquiryState is handled by InquiryStateHandler.
 */
package com.valdevel.feature_tax_object.ui.payment.taxPayment

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.res.DateUtils
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentTaxPaymentBinding
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import config.Constants
import constants.AppConstants
import org.koin.androidx.viewmodel.ext.android.viewModel
import taxpayment.internal.InquiryStateHandler
import taxpayment.internal.ShowBillYearPickerAction
import taxpayment.internal.ShowNpwpdSearchAction
import taxpayment.internal.callRenvaNiaDetailCoroutine
import java.util.Calendar

/**
 * Pay by form: a BPHTB notice number, a PBB object number (NOP) and year, or a non-PBB NPWPD and
 * period gives the bill (saved as a favourite of the area), then its payment detail.
 */
class TaxPaymentFragment : BasePaymentFragment(R.layout.fragment_tax_payment) {
    val binding: FragmentTaxPaymentBinding by FragmentAutoClearedValueBinding(FragmentTaxPaymentBinding::bind)
    val viewModel: TaxPaymentViewModel by viewModel()
    var dialog: Dialog? = null
    /**
     * Set by loadInquiry before a request; while it is true, further taps on the button start no
     * new request.
     */
    var inquiryPending = false
    /**
     * -1 stands for a missing pass_id argument.
     */
    private var kabupatenKotaId = -1
    private var title: String? = null
    private var code: String? = null
    /** The picked period (yyyyMM) or bill year (yyyy). */
    private var period: String? = null
    private var billYear: String? = null

    override fun initArguments() {
        kabupatenKotaId = requireArguments().getInt(getString(R.string.pass_id), -1)
        title = requireArguments().getString("title")
        code = requireArguments().getString("code")
    }

    /** The bill's tax type by the form's code: BPHTB, non-PBB, else PBB. */
    private fun taxType(): Int = when (code) {
        AppConstants.BPHTB_CODE -> Constants.TAX_TYPE_BPHTB
        AppConstants.NON_PBB_BILL_CODE -> Constants.TAX_TYPE_NON_PBB
        else -> Constants.TAX_TYPE_PBB
    }

    override fun initView() {
        setToolbarDefaults(title)
        when (taxType()) {
            Constants.TAX_TYPE_NON_PBB -> {
                binding.npwpdLayout.visibility = View.VISIBLE
                binding.periodLayout.visibility = View.VISIBLE
                ShowNpwpdSearchAction(this).invoke()
            }
            Constants.TAX_TYPE_PBB -> {
                binding.noticeLayout.visibility = View.VISIBLE
                binding.noticeTitle.text = getString(R.string.tax_number)
                binding.yearLayout.visibility = View.VISIBLE
                ShowBillYearPickerAction(this).invoke()
            }
            else -> {
                binding.noticeLayout.visibility = View.VISIBLE
                binding.noticeTitle.text = getString(R.string.bphtb_number)
            }
        }
    }

    override fun setupClickListeners() {
        // The last twelve months (non-PBB) or the last five years (PBB).
        binding.periodField.setOnClickListener {
            // Months are counted back from the current one, which is left out: from month 03 the
            // list runs 02, 01, and so on back to 03 of the previous year.
            val months = (1..12).map { Calendar.getInstance().apply { add(Calendar.MONTH, -it) }.timeInMillis }
            // Shown as MM/yyyy but stored as yyyyMM, e.g. shown "02/2024" and stored "202402".
            pick(binding.periodField, months.map { DateUtils.format(it, "MM/yyyy") }) { period = DateUtils.format(months[it], "yyyyMM") }
        }
        binding.billYearField.setOnClickListener {
            // Five years, including the current one.
            val years = (0..4).map { "" + (Calendar.getInstance().get(Calendar.YEAR) - it) }
            pick(binding.billYearField, years) { billYear = years[it] }
        }
        binding.btnInquiry.setOnClickListener { loadInquiry(this) }
    }

    private fun pick(field: TextView, items: List<String>, picked: (Int) -> Unit) {
        // Only the latest picker dialog is kept in dialog.
        dialog = AlertDialog.Builder(requireContext()).setItems(items.toTypedArray()) { _, which ->
            picked(which)
            // Clears a mandatory error that loadInquiry may have set on this field.
            field.error = null
            field.text = items[which]
        }.show()
    }

    override fun initObserver() {
        val handler = InquiryStateHandler(this)
        // Observing with the fragment as owner stops delivery once the fragment is destroyed.
        viewModel.inquiryState.observe(this, Observer { handler.invoke(it) })
    }

    fun showIdleState(action: () -> Unit) = showRetry(action)

    companion object {
        /**
         * Checks the form (NOP 18 digits, NPWPD at least 5, a number, a period or a year), then asks
         * the bill: its number is the NOP with the year, the NPWPD with the period, or the notice.
         */
        fun loadInquiry(fragment: TaxPaymentFragment) {
            val binding = fragment.binding
            val type = fragment.taxType()
            val field = if (type == Constants.TAX_TYPE_NON_PBB) binding.npwpdField else binding.noticeField
            val number = field.text.toString().trim()
            // BPHTB needs just one character.
            val minLength = when (type) {
                Constants.TAX_TYPE_NON_PBB -> 5
                Constants.TAX_TYPE_PBB -> 18
                else -> 1
            }
            val label = if (type == Constants.TAX_TYPE_NON_PBB) R.string.npwpd_desc else if (type == Constants.TAX_TYPE_PBB) R.string.tax_number else R.string.bphtb_number
            // Checks run in this order, and only the first failure sets an error; e.g. an empty
            // number is reported even when the period is also missing.
            when {
                TextUtils.isEmpty(number) -> field.error = fragment.getString(R.string.mandatory)
                number.length < minLength -> field.error = fragment.getString(R.string.must_contain_digit, fragment.getString(label), "$minLength")
                type == Constants.TAX_TYPE_NON_PBB && fragment.period == null -> binding.periodField.error = fragment.getString(R.string.mandatory)
                type == Constants.TAX_TYPE_PBB && fragment.billYear == null -> binding.billYearField.error = fragment.getString(R.string.mandatory)
                !fragment.inquiryPending -> {
                    fragment.inquiryPending = true
                    // For BPHTB the suffix is empty, so the bill number is the notice number as
                    // typed.
                    val suffix = if (type == Constants.TAX_TYPE_NON_PBB) fragment.period else if (type == Constants.TAX_TYPE_PBB) fragment.billYear else ""
                    val viewModel = fragment.viewModel
                    viewModel.executeUseCase {
                        // ("0" + suffix) turns the empty BPHTB suffix into 0 and keeps the other
                        // values, e.g. year 2024 gives 2024. The later number argument appends the
                        // suffix, so an 18-digit NOP with that year becomes 22 characters.
                        callRenvaNiaDetailCoroutine(
                            viewModel, number, "$type", ("0" + suffix).toInt(), fragment.kabupatenKotaId,
                            "$type", number + suffix, true
                        )
                    }
                }
            }
        }
    }
}
