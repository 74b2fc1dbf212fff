/*
 * Handles a retry tap: it stops loading on the tapped view when that view has a context, then
 * always calls the fragment's onRetryClicked.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class ActionClickListener(view: View, private val target: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }

        target.onRetryClicked()
    }
}
