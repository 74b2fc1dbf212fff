/*
 * Opens the chain-services screen for the current ticket: after stopping loading, it formats a
 * string resource with the ticketId into a URI and navigates to it.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.net.Uri
import android.view.View
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_smartgov_lite.R
import util.LoadingStopper

class ChainServicesClickListener(view: View, private val target: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }

        // Navigation is skipped whenever the fragment has no view, as before its view is created
        // or after it is destroyed.
        if (target.view != null) {
            val url = target.getString(R.string.feature_garrodor_chain_services, target.ticketId)
            com.valdevel.component_base_feature.BaseFragment.navigateTo(target, Uri.parse(url))
        }
    }
}
