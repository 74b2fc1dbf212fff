/*
 * Shows a fixed list of admin records, one row each, with a name and a delete button. The adapter
 * never edits its list, so a caller that removes an admin must change the list and notify the
 * adapter itself.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_tax_smartgov.data.PengelolaUserPelaporanSolmeDorDomainDao
import com.valdevel.feature_tax_object.R

/** The admins of a tax object; the remove button asks the listener to confirm. */
class AdminAdapter(private val listener: AdminListener, private val admins: List<PengelolaUserPelaporanSolmeDorDomainDao>) :
    RecyclerView.Adapter<AdminAdapter.Holder>() {

    interface AdminListener {
        fun confirmDeleteAdmin(data: PengelolaUserPelaporanSolmeDorDomainDao?)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout lacking these ids throw when the holder is created, not later at
         * bind.
         */
        val name: TextView = view.findViewById(R.id.tvAdminName)!!
        val delete: View = view.findViewById(R.id.btnAdminDelete)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_tax_admin, parent, false))

    override fun getItemCount() = admins.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val admin = admins[position]
        // A null nama falls back to the email; an empty nama is still shown as it is.
        holder.name.text = admin.nama ?: admin.email
        // The record is captured at bind time, so the listener gets the bound object, not a
        // position.
        holder.delete.setOnClickListener { listener.confirmDeleteAdmin(admin) }
    }
}
