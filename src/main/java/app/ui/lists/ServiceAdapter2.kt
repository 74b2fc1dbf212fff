package app.ui.lists

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import resources.LayoutRes

/**
 * The chosen department path above the services list, one chip per level. A tap on an earlier
 * chip goes back to that level; a tap on the last one removes it.
 */
class ServiceAdapter2(
    private val listener: ServiceListener,
    private val selected: List<OpdDomainDao>
) : RecyclerView.Adapter<ServiceAdapter2.FilterViewHolder>() {

    interface ServiceListener {
        fun onFilterItemClicked(position: Int)
        fun onRemoveLast()
    }

    class FilterViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun getItemCount() = selected.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FilterViewHolder(
        LayoutInflater.from(parent.context).inflate(LayoutRes.item_service_filter, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.name.text = selected[position].opdKabupatenKotaName
        holder.name.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == selected.size - 1) listener.onRemoveLast() else if (index >= 0) listener.onFilterItemClicked(index)
        }
    }
}
