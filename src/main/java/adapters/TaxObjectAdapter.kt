/*
 * Shows a fixed list of tax object records, each row with the object's name, NOPD and address, and
 * passes the tapped record to the listener. The adapter keeps the list it is given and does not
 * edit it.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R

/** A list of tax objects: name, NOPD, address; a tap hands the object to the listener. */
class TaxObjectAdapter(
    private val listener: OnItemClickListener,
    private val objects: List<WelreTixDomainDao>,
) : RecyclerView.Adapter<TaxObjectAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(dao: WelreTixDomainDao)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout lacking any of these ids throw when the holder is created, not
         * later at bind.
         */
        val name: TextView = view.findViewById(R.id.tvTaxObjectName)!!
        val nopd: TextView = view.findViewById(R.id.tvTaxObjectNopd)!!
        val address: TextView = view.findViewById(R.id.tvTaxObjectAddress)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tax_object, parent, false))

    override fun getItemCount(): Int = objects.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val dao = objects[position]
        holder.name.text = dao.namaObjekPajak
        holder.nopd.text = dao.identitasObjekPajak
        holder.address.text = dao.alamatObjekPajak
        // A rebind sets a new listener here, so a recycled row always reports the record it
        // currently shows.
        holder.itemView.setOnClickListener { listener.onItemClick(dao) }
    }
}
