/*
 * Shows the user's full name and phone number for editing and saves the changes. On first start it
 * runs CurrentUserCoroutine. The profile LiveData observed in initData then moves the screen
 * between an overlay, a filled form, a failure sheet and a no-internet sheet. Tapping the update
 * button validates both fields. Only if both pass does it attach UpdateProfileStateHandler to
 * profileResult and run UpdateProfileCoroutine with the entered phone number and name.
 */
package com.valdevel.feature_user.ui.profile

import android.telephony.PhoneNumberUtils
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentUpdateProfileBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.user.profile.CurrentUserCoroutine
import app.user.profile.ProfileRefreshAction
import app.user.profile.ProfileReloadOnUpdateAction
import app.user.profile.UpdateProfileCoroutine
import app.user.profile.UpdateProfileStateHandler
import utils.loading

class UpdateProfileFragment : BaseAppFragment() {

    private val binding by FragmentAutoClearedValueBinding(FragmentUpdateProfileBinding::bind)

    val viewModel: ProfileViewModel by viewModel()

    override fun getLayoutId() = R.layout.fragment_update_profile

    override fun onFirstStart() {
        viewModel.executeUseCase(CurrentUserCoroutine(null, viewModel))
    }

    override fun initViewModel() = Unit

    override fun onStart() {
        super.onStart()
        val title = getString(R.string.update_profile)
        setToolbarDefaults(title = title)
    }

    override fun onSetupViews() = with(binding) {
        btnUpdate.setOnClickListener {
            if (it.context != null) it.loading(ValdevelApp.instance, it)
            validateAndSubmit()
        }
    }

    override fun initData() = with(viewModel) {
        profile.observe(this@UpdateProfileFragment) {
            when (it) {
                is LoadingResult -> showOverlay()
                is SuccessResult -> {
                    hideOverlay()
                    // The cast expects a SuccessResult here to carry a UserDomainDao; any other
                    // value type throws ClassCastException.
                    val user = it.value as UserDomainDao
                    binding.tvFullName.setText(user.fullName)
                    // Only the first profile entry named "noTelp" is used; with no such entry, or
                    // null profiles, the phone field keeps whatever text it had.
                    user.profiles?.firstOrNull { profile -> profile.name == "noTelp" }?.let { profile ->
                        var phoneNumber: String? = profile.actualValue
                        // Strip the leading country code and zeros
                        if (phoneNumber != null) {
                            // Drops a leading "62", unless that would leave
                            // nothing: "6281234" becomes "81234", but "62" stays "62".
                            phoneNumber = phoneNumber.replace("^62(?!$)".toRegex(), "")
                            // Then trims leading zeros, again keeping a lone digit: "0812" becomes
                            // "812", but "0" stays "0".
                            phoneNumber = phoneNumber.replace("^0+(?!$)".toRegex(), "")
                        }

                        binding.tvPhoneNumber.setText(phoneNumber)
                    }
                }
                is ErrorResult -> {
                    hideOverlay()
                    showFailureSheetFromThrowable(it.error, ProfileRefreshAction(this@UpdateProfileFragment))
                }
                is IdleResult -> {
                    hideOverlay()
                    showNoInternetSheet(ProfileReloadOnUpdateAction(this@UpdateProfileFragment))
                }
            }
        }
    }

    fun validateAndSubmit() = with(binding) {
        val mandatoryMessage = getString(R.string.mandatory)

        // Both fields are checked before deciding, so an empty name and a bad phone number show
        // their errors together.
        var isValid = true

        // Clearing first removes an error left from an earlier tap once the field is fixed.
        tvFullName.error = null
        if (tvFullName.text.isNullOrEmpty()) {
            tvFullName.error = mandatoryMessage
            isValid = false
        }

        tvPhoneNumber.error = null
        if (tvPhoneNumber.text.isNullOrEmpty()) {
            tvPhoneNumber.error = mandatoryMessage
            isValid = false
        } else if (tvPhoneNumber.text.length < 5 ||
                !PhoneNumberUtils.isGlobalPhoneNumber(tvPhoneNumber.text.toString())) {
            // This covers text that is shorter than five characters or that
            // PhoneNumberUtils.isGlobalPhoneNumber rejects, e.g. "1234" fails on length alone.
            tvPhoneNumber.error = getString(R.string.phone_number_min_five_digit)
            isValid = false
        }

        if (isValid) {
            val name = binding.tvFullName.text.toString()
            val phoneNumber = binding.tvPhoneNumber.text.toString()
            // The handler is attached only after validation passes, so profileResult is watched
            // only once an update is actually sent.
            viewModel.profileResult.observe(this@UpdateProfileFragment, UpdateProfileStateHandler(this@UpdateProfileFragment))
            viewModel.executeUseCase(UpdateProfileCoroutine(viewModel, phoneNumber, name, null))
        }
    }
}
