/*
 * Login-only screen whose fragment_login_only layout nests the shared login layout as
 * baseLoginLayout, which it hands to BaseLoginFragment. On start it sets a black toolbar and, on
 * Android 13 and later, requests the notification permission through PermissionHelper. After the
 * base setup it centers the login title.
 */
package com.valdevel.feature_user.ui.login

import android.os.Build
import android.view.Gravity
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentLoginOnlyBinding
import app.res.PermissionHelper

open class LoginOnlyFragment : BaseLoginFragment() {
    private val binding: FragmentLoginOnlyBinding by FragmentAutoClearedValueBinding(FragmentLoginOnlyBinding::bind)

    final override fun initData() {}

    final override fun onStart() {
        super.onStart()
        setToolbar(null, null, BaseActivity.TOOLBAR_BLACK, 0.0f, true)
        // Android 13 (TIRAMISU) is where posting notifications became a runtime permission, so
        // older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper(context).requestPermissions(
                this, arrayListOf(
                    "notification"
                ), 136
            )
        }

    }

    final override fun getLoginBinding() = binding.baseLoginLayout
    final override fun onFirstStart() {
        // The base setup runs first so that the shared views are wired before the title's gravity
        // is changed.
        super.onFirstStart()
        getLoginBinding().loginTitle.setGravity(Gravity.CENTER)
    }

    final override fun getLayoutId(): Int = R.layout.fragment_login_only

    final override fun initViewModel() {}

    final override fun onResume() {
        super.onResume()
        binding.rootLayout.requestLayout()
    }

    /**
     * Final so that subclasses keep the teardown order: clear the view model, then destroy the
     * view.
     */
    final override fun onDestroyView() {
        viewModel.onCleared()
        super.onDestroyView()
    }
}
