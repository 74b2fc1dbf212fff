package app.operational

import androidx.fragment.app.Fragment
import com.valdevel.domain_utils.data.OperationHourDomainDao
import operational.DialogService

object DialogHelper {
    /**
     * Shows a category's operational hours under its name (the operating-hours dialog of
     * DialogService); the handler casts the view model's hours to List<String>, they are
     * OperationHourDomainDao.
     */
    fun show(fragment: Fragment, title: String, lines: List<*>) =
        DialogService.show(fragment, title, lines.filterIsInstance<OperationHourDomainDao>())
}
