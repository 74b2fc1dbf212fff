/*
 * Binds an already inflated view to FragmentWebviewBinding, for TaxMapFragment's auto-cleared
 * binding delegate.
 */
package com.valdevel.feature_tax_object.ui

import android.view.View
import com.valdevel.feature_utils.databinding.FragmentWebviewBinding

object WebviewBindingFactory : (View) -> FragmentWebviewBinding {
    override fun invoke(view: View): FragmentWebviewBinding = FragmentWebviewBinding.bind(view)
}
