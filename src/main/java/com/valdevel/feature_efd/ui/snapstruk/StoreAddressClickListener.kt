/*
 * Handles a click on the store address field by stopping loading on the view and then navigating
 * the fragment to a URI parsed from the feature_efd_merchant string.
 */
package com.valdevel.feature_efd.ui.snapstruk

import android.net.Uri
import android.view.View
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.core.ValdevelApp
import loading.LoadingStopper
import res.StringResources

class StoreAddressClickListener(
    view: View,
    private val fragment: CreateSnapstrukRequestFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.context != null) {
            LoadingStopper.stop(v, ValdevelApp.ServiceLocatorHolder, v)
        }
        // The string is read through the application context, not v.context, which is checked only
        // before the LoadingStopper call.
        val intent =  Uri.parse(ValdevelApp.ServiceLocatorHolder.getAppContext().getString(StringResources.feature_efd_merchant))
        BaseFragment.Companion.navigateTo(fragment, intent)
    }
}
