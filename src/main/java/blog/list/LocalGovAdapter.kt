/*
 * Binds a fixed list of local governments to TextView rows and reports taps through a listener
 * whose two callbacks chain by default. The adapter reads the list at bind time and keeps no copy
 * or selection state.
 */
package blog.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_utils.R

/** Lists local governments by name; a tap hands the row's government to the listener. */
class LocalGovAdapter(
    val listener: LocalGovAdapterListener,
    val domains: List<LocalGovtDomainDao>
) : RecyclerView.Adapter<LocalGovAdapter.LocalGovViewHolder>() {

    /** The area picker overrides onLocalGovSelected, the result picker onDomainSelected. */
    interface LocalGovAdapterListener {
        /**
         * By default a tap goes on to onDomainSelected, so a listener that overrides either method
         * receives it. A listener that overrides neither ignores taps.
         */
        fun onLocalGovSelected(domain: LocalGovtDomainDao) = onDomainSelected(domain)
        fun onDomainSelected(dao: LocalGovtDomainDao) {}
    }

    class LocalGovViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun getItemCount(): Int = domains.size

    /**
     * The root of item_local_govt must itself be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LocalGovViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_local_govt, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: LocalGovViewHolder, position: Int) {
        val domain = domains[position]
        holder.name.text = domain.name
        // The click handler captures this row's domain, so binding a recycled holder again
        // replaces it with the new item.
        holder.name.setOnClickListener { listener.onLocalGovSelected(domain) }
    }
}
