/*
 * Navigates to a deep-link URI, read from a string resource, as soon as the fragment has a view. A
 * flag allows one navigation per visible period, and onStop resets it.
 */
package com.valdevel.feature_tax_object.ui

import android.net.Uri
import androidx.navigation.fragment.NavHostFragment
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.feature_tax_object.R.layout as LayoutRes
import com.valdevel.feature_tax_object.R.string as StringRes

class TaxServiceHomeFragment : BaseAppFragment() {

    private var homeNavigated = false

    /**
     * Left empty, so a back request through this override does nothing.
     */
    override fun navigateUp() {
    }

    override fun initViewModel() {}

    override fun onFirstStart() {
        // Both onFirstStart and onResume reach this point, and the flag stops a second navigation
        // when both run.
        if (view == null || homeNavigated) {
            return
        }
        homeNavigated = true
        val uriHome: Uri? = Uri.parse(getString(StringRes.installer_app))
        NavHostFragment.findNavController(this).navigate(uriHome!!)
    }

    override fun getLayoutId(): Int = LayoutRes.fragment_tax_service_home

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        onFirstStart()
    }

    override fun onStop() {
        // Returning to this screen redirects again.
        homeNavigated = false
        super.onStop()
    }

}
