package app.garrodor.detail

import android.net.Uri
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.feature_garrodor.ui.detail.MapInformationFragment
import com.valdevel.feature_smartgov_lite.R

/**
 * The map's search button: the same service's objects as a searchable list
 * (MapListInformationFragment), whose choice comes back to the map under "LIST_INFO_RESULT".
 */
class OpenMapInformationAction(private val fragment: MapInformationFragment) : () -> Unit {
    override fun invoke() {
        val arguments = fragment.requireArguments()
        BaseFragment.navigateTo(
            fragment,
            Uri.parse(
                fragment.getString(
                    R.string.feature_garrodor_map_list_information,
                    arguments.getInt(fragment.getString(R.string.pass_data), -1),
                    arguments.getString(fragment.getString(R.string.pass_parent)) ?: ""
                )
            )
        )
    }
}
