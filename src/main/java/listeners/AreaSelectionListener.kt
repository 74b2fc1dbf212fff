/*
 * Reacts to a choice in one of the Bogor fragment's area spinners: it always resets the selection
 * for its level first, then for level 1 resolves a numeric regency id and starts a
 * FetchAreaDataJob whose result AreaStateHandler renders, and for level 2 loads categories.
 * Position 0 is a leading entry with no backing option, so real items sit at options[pos - 1].
 */
package listeners

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.create.services.BogorCreateRequestServicesFragment
import app.garrodor.filter.FetchAreaDataJob
import app.dispatch.PreferenceStore

class AreaSelectionListener(
    private val f: BogorCreateRequestServicesFragment,
    private val level: Int,
    private val options: List<OpdDomainDao>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
        f.resetSelection(level)
        // Position 0 stops here, so picking the leading entry only runs the reset above.
        if (pos <= 0) return
        when (level) {
            1 -> {
                f.binding.tvKecamatan.error = null
                val item = options[pos - 1]
                if (!item.opdKabupatenKotaName.isNullOrEmpty()) {
                    // The id arrives as a string: "32" parses to 32 and fetches, a null id gives
                    // -1 and skips the fetch, and an unparsable one falls back to the area stored
                    // in preferences.
                    val kabupatenKotaId = item.kabupatenKotaId?.let {
                        try {
                            Integer.parseInt(it)
                        } catch (e: Exception) {
                            // Fall back to the area stored in preferences
                            var opdDataDao: LocalGovtDomainDao? = null
                            val selectedArea = PreferenceStore.getString("SELECTED_AREA")
                            if (!TextUtils.isEmpty(selectedArea)) {
                                try {
                                    opdDataDao =
                                        ValdevelApp.serviceLocator!!.get(
                                            LocalGovtDomainDao::class.java,
                                            selectedArea
                                        )
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // A blank preference, a failed lookup or a null id on the stored area
                            // all yield -1, so no fetch runs.
                            opdDataDao?.kabupatenKotaId ?: -1
                        }
                    } ?: -1
                    val kode = item.opdKabupatenKotaId
                    if (kabupatenKotaId > -1) {
                        f.filterViewModel.areaState.observe(f, AreaStateHandler(f))
                        // The job is built for level 2 with the resolved id and the option's own
                        // kode.
                        f.filterViewModel.execute(
                            FetchAreaDataJob(
                                f.filterViewModel,
                                2, kabupatenKotaId, kode
                            )
                        )
                    }
                }
            }
            2 -> {
                f.binding.tvKelurahan.error = null
                f.loadCategories()
            }
        }
    }
    override fun onNothingSelected(p0: AdapterView<*>?) {}
}
