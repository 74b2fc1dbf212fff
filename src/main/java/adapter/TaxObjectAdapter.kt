package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao

/** The user's tax objects in a search field's dropdown: the NPWPD and the object's name. */
class TaxObjectAdapter(context: Context, objects: List<WelreTixDomainDao>) :
    ArrayAdapter<WelreTixDomainDao>(context, android.R.layout.simple_dropdown_item_1line, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        val dao = getItem(position)
        view.text = "${dao?.nomorIdentitasWp} - ${dao?.namaObjekPajak}"
        return view
    }
}
