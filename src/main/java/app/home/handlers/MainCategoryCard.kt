package app.home.handlers

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui.lists.ServiceAdapter
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.core.ValdevelApp
import resources.StringRes

/**
 * ServiceAdapter's binder in the form that home's main category card calls (ServicesStateHandler):
 * the card shows the service as its list row does (name, description, department, hours,
 * estimation); its button starts the request (categorySelect), its status icon opens the
 * operating hours (categorySelected).
 */
fun ServiceAdapter.ServiceBinder.bind(
    categoryDomainDao: CategoryDomainDao?,
    categorySelect: (CategoryDomainDao) -> Unit,
    categorySelected: (CategoryDomainDao) -> Unit,
    title: TextView,
    actionButton: View,
    statusText: TextView,
    detailText: TextView,
    iconImage: ImageView,
    timeText: TextView,
    footer: View,
    footerText: TextView,
    statusIcon: ImageView,
    exchangeText: TextView
) {
    val dao = categoryDomainDao ?: return
    title.text = dao.name
    detailText.text = dao.description
    statusText.text = dao.opdName
    timeText.text = dao.jamOperasional
    footerText.text = ValdevelApp.application().getString(StringRes.complete_estimation, dao.estimation)
    footer.isVisible = dao.estimation > 0
    actionButton.setOnClickListener { categorySelect(dao) }
    statusIcon.setOnClickListener { categorySelected(dao) }
}
