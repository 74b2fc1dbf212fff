/*
 * Handles a click on the store name field: it calls LoadingStopper.stop when the view has a
 * context, then navigates the fragment to a URI.
 */
package com.valdevel.feature_efd.ui.snapstruk

import android.net.Uri
import android.view.View
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.core.ValdevelApp
import loading.LoadingStopper
import res.StringResources

class StoreNameClickListener(
    view: View,
    private val fragment: CreateSnapstrukRequestFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.context != null) {
            LoadingStopper.stop(v, ValdevelApp.ServiceLocatorHolder, v)
        }
        // This is the same feature_efd_merchant target as StoreAddressClickListener, so the name
        // and address fields both open one merchant screen.
        val intent = Uri.parse(ValdevelApp.ServiceLocatorHolder.getAppContext().getString(StringResources.feature_efd_merchant))
        BaseFragment.Companion.navigateTo(fragment, intent)
    }
}
