/*
 * Lists service categories; each row shows an OPD header, name, description, logo or initials,
 * operating hours, completion estimate and an info icon. onBindViewHolder passes the row's views
 * and two lambdas wrapping ServiceActions to the companion's bind, which sets all content and
 * listeners. The adapter then decides the OPD header's visibility, which must come after bind
 * because bind hides it. bindCard lets other code reuse the same binding with a nullable category.
 */
package app.ui.lists

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.form.widget.WidgetColors
import app.ticket.TicketEndpoints
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import com.valdevel.component_design.image.CircleImageView
import com.valdevel.core.ValdevelApp
import databinding.ItemServicesBinding
import image.ImageLoader
import resources.DrawableRes
import resources.LayoutRes
import resources.StringRes

class ServiceAdapter(
    private val listener: ServiceActions,
    private val services: List<CategoryDomainDao>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = services.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as ServiceViewHolder
        val dao = services[position]
        // bind takes plain functions, so these lambdas adapt ServiceActions to it.
        val onSelect: (CategoryDomainDao) -> Unit = { listener.onSelected(it) }
        val onInfoClicked: (CategoryDomainDao) -> Unit = { listener.onInfoClicked(it) }

        ServiceBinder.bind(
            dao,
            onSelect,
            onInfoClicked,
            item.opdName,
            item.tagContainer,
            item.serviceName,
            item.descriptionText,
            item.logo,
            item.initialsView,
            item.priceContainer,
            item.priceText,
            item.infoIcon,
            item.estimationText
        )

        // The OPD header is shown only where it differs from the previous item.
        if (position == 0) {
            item.opdName.visibility = View.VISIBLE
        } else if ("" + services[position - 1].opdName != "" + dao.opdName) {
            item.opdName.visibility = View.VISIBLE
        } else {
            item.opdName.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(LayoutRes.item_services, parent, false)
        val binding = ItemServicesBinding.bind(v)
        return ServiceViewHolder(binding)
    }

    class ServiceViewHolder(binding: ItemServicesBinding) : RecyclerView.ViewHolder(binding.root) {
        val opdName = binding.opdName
        val tagContainer = binding.tagContainer
        val serviceName = binding.serviceName
        val descriptionText = binding.descriptionText
        val logo = binding.logo
        val initialsView = binding.initialsView
        val priceContainer = binding.priceContainer
        val priceText = binding.priceText
        val infoIcon = binding.infoIcon
        val estimationText = binding.estimationText
    }

    /**
     * As a companion, bind can be called through ServiceAdapter without an adapter instance.
     */
    companion object ServiceBinder {

        fun bind(
            dao: CategoryDomainDao,
            onSelected: (CategoryDomainDao) -> Unit,
            onInfoClicked: (CategoryDomainDao) -> Unit,
            opdName: TextView,
            tagContainer: View,
            serviceName: TextView,
            descriptionText: TextView,
            logo: ImageView,
            initialsView: TextView,
            priceContainer: View,
            priceText: TextView,
            infoIcon: ImageView,
            estimationText: TextView
        ) {

            // All three start hidden on every bind, since holders are recycled; the branch below
            // reveals either the logo or the initials.
            opdName.visibility = View.GONE
            logo.visibility = View.GONE
            initialsView.visibility = View.GONE

            // A non-empty icon shows the logo and loads it, and DaoImageLoadCallback swaps in the
            // initials if loading fails. Without an icon the initials show directly; with no
            // initial either, both views stay hidden.
            if (!TextUtils.isEmpty(dao.ikon)) {
                logo.visibility = View.VISIBLE
                ImageLoader.loadWithListener(
                    ValdevelApp.application(), dao.ikon, null, true, logo,
                    DrawableRes.ic_app, DrawableRes.ic_app, DaoImageLoadCallback(dao, logo, initialsView)
                )
            } else {
                dao.initial?.let {
                    initialsView.visibility = View.VISIBLE
                    initialsView.text = it
                }
            }

            opdName.text = dao.opdName
            serviceName.text = dao.name
            descriptionText.text = dao.description

            priceText.text = dao.jamOperasional

            // A case-insensitive match with TicketEndpoints.emptyServiceMessage colours the hours
            // red_1, and anything else gets primary_1. A null jamOperasional is compared as the
            // text "null".
            val serviceStatusColor = if (("" + dao.jamOperasional).equals(
                    TicketEndpoints.emptyServiceMessage,
                    ignoreCase = true
                )
            ) ContextCompat.getColor(ValdevelApp.application(), WidgetColors.red_1) else ContextCompat.getColor(
                ValdevelApp.application(),
                WidgetColors.primary_1
            )
            priceText.setTextColor(serviceStatusColor)
            // The estimation number is formatted into the complete_estimation string resource.
            estimationText.text =
                ValdevelApp.application().getString(StringRes.complete_estimation, dao.estimation)

            // The price row hides only when there is neither an estimate nor hours. For example,
            // estimation 0 with hours "08:00-16:00" keeps the row visible, while the estimate text
            // below becomes INVISIBLE.
            if (dao.estimation == 0 && TextUtils.isEmpty(dao.jamOperasional)) {
                priceContainer.visibility = View.GONE
            } else {
                priceContainer.visibility = View.VISIBLE
            }

            // Zero or negative estimates hide the text, and INVISIBLE keeps its space in the
            // layout.
            estimationText.visibility = if (dao.estimation > 0) View.VISIBLE else View.INVISIBLE

            // A tap anywhere on the tag area reports this dao through onSelected.
            tagContainer.setOnClickListener(
                ServiceTagClickListener(tagContainer, onSelected, dao)
            )

            // tipeLayanan 5 hides the icon, but the click listener below is still attached.
            if (dao.tipeLayanan == 5) {
                infoIcon.visibility = View.GONE
            } else {
                infoIcon.visibility = View.VISIBLE
            }

            // The info icon gets onInfoClicked, so from the adapter a tap reaches
            // ServiceActions.onInfoClicked with this row's dao.
            infoIcon.setOnClickListener(ServiceClickListener(infoIcon, onInfoClicked, dao))
        }

        /** The same binding under the names home's main category card passes (nothing without a category). */
        @JvmName("bindCard")
        fun bind(
            categoryDomainDao: CategoryDomainDao?, categorySelect: (CategoryDomainDao) -> Unit,
            categorySelected: (CategoryDomainDao) -> Unit, title: TextView, actionButton: View,
            statusText: TextView, detailText: TextView, iconImage: ImageView, timeText: TextView,
            footer: View, footerText: TextView, statusIcon: ImageView, exchangeText: TextView
        ) {
            // Arguments map by position: title to opdName, actionButton to tagContainer,
            // statusText to serviceName, detailText to descriptionText, iconImage to logo,
            // timeText to initialsView, footer to priceContainer, footerText to priceText,
            // statusIcon to infoIcon and exchangeText to estimationText. categorySelect becomes
            // onSelected and categorySelected becomes onInfoClicked.
            if (categoryDomainDao != null) bind(categoryDomainDao, categorySelect, categorySelected, title, actionButton,
                statusText, detailText, iconImage, timeText, footer, footerText, statusIcon, exchangeText)
        }
    }

    /**
     * onSelected fires from the tag area and onInfoClicked from the info icon, each with the row's
     * CategoryDomainDao.
     */
    interface ServiceActions {
        fun onSelected(selectedService: CategoryDomainDao)
        fun onInfoClicked(selectedService: CategoryDomainDao)
    }
}
