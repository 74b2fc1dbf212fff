package app.garrodor.detail

import androidx.recyclerview.widget.RecyclerView
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.feature_garrodor.ui.detail.MapInformationFragment
import com.valdevel.feature_garrodor.ui.group.GroupDetailFragment
import com.valdevel.feature_smartgov_lite.R

/** A tapped object of the information map: its entry opens as the service's detail. */
class OpenGroupDetailAction(private val fragment: MapInformationFragment) : (FormBuilderDomainDao) -> Unit {
    override fun invoke(item: FormBuilderDomainDao) {
        item.title = fragment.getString(R.string.detail_service)
        GroupDetailFragment.open(fragment, null, item, 0, RecyclerView.NO_POSITION)
    }
}
