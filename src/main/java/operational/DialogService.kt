package operational

import android.app.AlertDialog
import androidx.fragment.app.Fragment
import com.valdevel.domain_utils.data.OperationHourDomainDao

/** The operating-hours dialog of a service: one line a day under the service's name. */
object DialogService {
    fun show(fragment: Fragment, title: String, hours: List<OperationHourDomainDao>) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage(hours.joinToString("\n") { "${it.hari}: ${it.jamBuka} - ${it.jamTutup}" })
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
