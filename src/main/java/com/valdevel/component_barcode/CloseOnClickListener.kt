/*
 * Click handler for the scanner's back control: it calls LoadingStopper.stop when the clicked view
 * has a context, then always finishes the scanner activity.
 */
package com.valdevel.component_barcode

import android.view.View
import com.valdevel.core.ValdevelApp
import helper.LoadingStopper

internal class CloseOnClickListener(
    view: View,private val activity: ScannerActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stop(view, ValdevelApp,view)
        }
        activity.finish()
    }
}
