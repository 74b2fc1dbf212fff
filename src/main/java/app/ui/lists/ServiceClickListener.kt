/*
 * Passes the view to LoadingStopper.stop when it has a context, then calls the captured callback
 * with its CategoryDomainDao. ServiceAdapter uses it for the info icon.
 */
package app.ui.lists

import android.view.View
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.core.ValdevelApp
import loading.LoadingStopper

class ServiceClickListener(
    view: View,
    private val onSelect: (CategoryDomainDao) -> Unit,
    private val dao: CategoryDomainDao
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (view.context != null) LoadingStopper.stop(view, ValdevelApp, view)
        onSelect(dao)
    }
}
