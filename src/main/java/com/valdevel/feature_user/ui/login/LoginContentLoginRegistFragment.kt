/*
 * Login screen built on fragment_login_layout, whose binding is cleared automatically and handed
 * to BaseLoginFragment as the login binding. Going up finishes the activity once it is ready, and
 * each resume asks the root layout to lay out again.
 */
package com.valdevel.feature_user.ui.login

import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentLoginLayoutBinding

open class LoginContentLoginRegistFragment : BaseLoginFragment() {


    private val binding: FragmentLoginLayoutBinding by FragmentAutoClearedValueBinding(FragmentLoginLayoutBinding::bind)

    final override fun getLoginBinding() = binding

    final override fun navigateUp() {
        runAfterActivityReady {
            finishActivity()
        }
    }

    final override fun initData() {}

    final override fun getLayoutId(): Int = R.layout.fragment_login_layout

    final override fun initViewModel() {}

    final override fun onResume() {
        super.onResume()
        binding.rootLayout.requestLayout()
    }
}
