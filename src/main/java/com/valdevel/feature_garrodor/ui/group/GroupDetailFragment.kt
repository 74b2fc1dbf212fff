package com.valdevel.feature_garrodor.ui.group

import android.net.Uri
import androidx.fragment.app.Fragment
import app.dispatch.PreferenceStore
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.feature_smartgov_lite.R

/**
 * One entry of a repeatable group opened from a ticket or a service's information: the group form
 * screen on that entry (stored under GroupFormFragment.VIEWER_KEY), its position as pass_id.
 */
class GroupDetailFragment : GroupFormFragment() {
    companion object {
        @JvmStatic
        fun open(fragment: Fragment, ticket: TicketDomainDao?, form: FormBuilderDomainDao, mode: Int, position: Int) {
            PreferenceStore.putString(VIEWER_KEY, ValdevelApp.gson.toJson(form))
            BaseFragment.navigateTo(fragment, Uri.parse(fragment.getString(R.string.feature_garrodor_group_detail, position)))
        }
    }
}
