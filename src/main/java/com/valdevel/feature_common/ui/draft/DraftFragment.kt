package com.valdevel.feature_common.ui.draft

import android.net.Uri
import androidx.fragment.app.Fragment
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.feature_smartgov_lite.R

/** The saved drafts: open(fragment, id) shows the draft with that id (its route, pass_draft). */
object DraftFragment {
    @JvmStatic
    fun open(fragment: Fragment, id: Long) = BaseFragment.navigateTo(
        fragment, Uri.parse(fragment.getString(R.string.feature_draft)).buildUpon().appendQueryParameter("pass_draft", "$id").build()
    )
}
