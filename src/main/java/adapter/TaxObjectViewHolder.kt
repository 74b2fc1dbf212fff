/*
 * Fills a tax object card from views the caller passes. It always makes the card's frame visible
 * and shows or hides the city line with showCity.
 */
package adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R

/** Fills the card of the tax object picked for a report; the NOPD line reads "<NOPD>: <identity>". */
object TaxObjectViewHolder {
    fun bind(
        context: Context, dao: WelreTixDomainDao, frame: View, icon: ImageView, nopd: TextView, name: TextView,
        address: TextView, village: TextView, district: TextView, city: TextView, divider: View, showCity: Boolean,
    ) {
        frame.visibility = View.VISIBLE
        icon.setImageResource(R.drawable.ic_tax_object)
        // A label "NOPD" with identity "12.34" gives "NOPD: 12.34"; a null identity prints "null".
        nopd.text = "${context.getString(R.string.nopd)}: ${dao.identitasObjekPajak}"
        name.text = dao.namaObjekPajak
        address.text = dao.alamatObjekPajak
        village.text = dao.kelurahan
        district.text = dao.kecamatan
        city.text = dao.kota
        city.visibility = if (showCity) View.VISIBLE else View.GONE
        // The divider copies the city's visibility, so it disappears together with the city line.
        divider.visibility = city.visibility
    }
}
