/*
 * Fills the merchant fields of the snapstruk request form from a stored EFDMerchantDomainDao
 * record keyed by the given string. A null key does nothing, a missing record leaves the fields
 * untouched, and any exception during the lookup or fill is printed and then swallowed.
 */
package app.efd.snapstruk

import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import com.valdevel.feature_efd.ui.snapstruk.CreateSnapstrukRequestFragment

class SnapstrukMerchantLookup(
    private val fragment: CreateSnapstrukRequestFragment
) : Function1<String?, Unit> {

    override fun invoke(s: String?) {
        if (s != null) {
            val fragment = fragment
            try {
                val dao = ValdevelApp.store.get(EFDMerchantDomainDao::class.java,s) as EFDMerchantDomainDao?
                if (dao != null) {
                    // Each field is found by its visible label text; if a label lookup returns
                    // null, that field is skipped.
                    fragment.findEditTextByLabel("ID Toko")?.setText(dao.tax_id)
                    fragment.findEditTextByLabel("Nama Toko")?.setText(dao.nama)
                    fragment.findEditTextByLabel("Alamat Toko")?.setText(dao.alamat)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
