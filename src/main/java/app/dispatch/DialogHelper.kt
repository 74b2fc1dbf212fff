/*
 * Shows a dialog listing service opening hours, one line per entry as day: open - close, with an
 * OK button that just closes it.
 */
package app.dispatch

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.valdevel.domain_tax_smartgov.data.TimeOfBookingDomainDao
import com.valdevel.feature_tax_object.R

/** The service's operational hours in a dialog, one line each. */
object DialogHelper {
    /**
     * Needs the fragment attached, since requireContext throws otherwise.
     */
    fun showServiceDialog(fragment: Fragment, serviceCode: Int, hours: List<TimeOfBookingDomainDao>) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(fragment.getString(R.string.operational_hour))
            .setMessage(hours.joinToString("\n") { "${it.hari}: ${it.jamBuka} - ${it.jamTutup}" })
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
