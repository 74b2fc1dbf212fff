package app.ui.lists

import android.view.View
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao

/** A tap on a service row chooses that service. */
class ServiceTagClickListener(
    view: View,
    private val onSelect: (CategoryDomainDao) -> Unit,
    private val dao: CategoryDomainDao
) : View.OnClickListener {
    override fun onClick(view: View) = onSelect(dao)
}
