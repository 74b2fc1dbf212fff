/*
 * Turns an inflated detail view into a FragmentDetailMyrequestBinding; BINDER is one shared
 * instance that callers can reuse.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import com.valdevel.feature_smartgov_lite.databinding.FragmentDetailMyrequestBinding

class BindingFactory : (View) -> FragmentDetailMyrequestBinding {
    override fun invoke(view: View): FragmentDetailMyrequestBinding = FragmentDetailMyrequestBinding.bind(view)

    companion object {
        val BINDER = BindingFactory()
    }
}
