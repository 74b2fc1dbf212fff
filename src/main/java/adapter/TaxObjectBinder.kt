/*
 * Copies a tax object's fields into views the caller passes, so screens with different layouts
 * share one fill routine.
 */
package adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R

/** Fills a tax object's summary views. */
object TaxObjectBinder {
    fun bind(
        context: Context, dao: WelreTixDomainDao, name: TextView, address: TextView, nopd: TextView, owner: TextView,
        taxType: TextView, status: TextView, registerDate: TextView, npwpd: TextView, icon: ImageView, showStatus: Boolean,
    ) {
        name.text = dao.namaObjekPajak
        address.text = dao.alamatObjekPajak
        nopd.text = dao.identitasObjekPajak
        owner.text = dao.namaWp
        taxType.text = dao.namaJenisPajak
        npwpd.text = dao.nomorIdentitasWp
        registerDate.text = dao.tanggalDaftar
        // A null or empty date hides the view instead of showing a blank line.
        registerDate.visibility = if (dao.tanggalDaftar.isNullOrEmpty()) View.GONE else View.VISIBLE
        status.visibility = if (showStatus) View.VISIBLE else View.GONE
        // verificationStatus 1 gives the verified text; any other value, null included, gives
        // waiting. The text is set even when showStatus hides the view.
        status.text = context.getString(if (dao.verificationStatus == 1) R.string.tax_status_verified else R.string.tax_status_waiting)
        icon.setImageResource(R.drawable.ic_tax_object)
    }
}
