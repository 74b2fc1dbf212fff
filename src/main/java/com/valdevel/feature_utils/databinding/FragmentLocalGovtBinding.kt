/*
 * bind casts the root to LinearLayout and asserts each child by id with !!, so any missing view
 * fails at bind time. Each view then has a second name through a getter. The getter adds no state:
 * searchInput and etSearch, for example, return the same EditText.
 */
package com.valdevel.feature_utils.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.valdevel.feature_utils.R

/**
 * Views of layout fragment_local_govt. The two local-government screens name the same views
 * differently, so each view is reachable under both names.
 */
class FragmentLocalGovtBinding(
    private val rootView: LinearLayout,
    val appbar: LinearLayout,
    val etSearch: EditText,
    val srLayout: SwipeRefreshLayout,
    val rvCategory: RecyclerView,
    val llError: LinearLayout,
    val ivError: ImageView,
    val tvTitleError: TextView,
    val tvDescriptionError: TextView,
    val cta: Button
) : ViewBinding {
    /**
     * This getter is evaluated on each access and returns the constructor's view, so both names
     * always point to one object.
     */
    val searchInput get() = etSearch
    val swipeRefresh get() = srLayout
    val recyclerView get() = rvCategory
    /**
     * emptyState is the error group llError under the name the other screen uses.
     */
    val emptyState get() = llError
    val iconImage get() = ivError
    val titleText get() = tvTitleError
    val descriptionText get() = tvDescriptionError
    /**
     * cta also serves as actionButton.
     */
    val actionButton get() = cta

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * This makes bind callable as a static method from Java.
         */
        @JvmStatic
        fun bind(view: View) = FragmentLocalGovtBinding(
            view as LinearLayout,
            view.findViewById(R.id.appbar)!!,
            view.findViewById(R.id.et_search)!!,
            view.findViewById(R.id.sr_layout)!!,
            view.findViewById(R.id.rv_category)!!,
            view.findViewById(R.id.ll_error)!!,
            view.findViewById(R.id.iv_error)!!,
            view.findViewById(R.id.tv_title_error)!!,
            view.findViewById(R.id.tv_description_error)!!,
            view.findViewById(R.id.cta)!!
        )
    }
}
