/*
 * After stopping loading, submits the fragment's selected files through submitFileResults, but
 * only when selectedFilePaths holds at least one path; an empty selection does nothing.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class RemoveAttachmentClickListener(view: View, private val target: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }

            if (target.selectedFilePaths.size > 0) {
                DetailMyRequestFragment.submitFileResults(target)
            }
    }
}
