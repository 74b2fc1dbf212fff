/*
 * After stopping loading, builds the Play Store details page address from this app's package name
 * and starts an ACTION_VIEW intent for it from the fragment.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class PlayStoreClickListener(view: View, private val target: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }

            val appPackageName = ValdevelApp.appContext().packageName
            // For a package named com.example.app, the id query parameter is com.example.app.
            val appUrl = "https://play.google.com/store/apps/details?id=" + appPackageName
            val marketIntent = Intent(
                Intent.ACTION_VIEW,
            )
            marketIntent.data = Uri.parse(appUrl)
            target.startActivity(marketIntent)
    }
}
