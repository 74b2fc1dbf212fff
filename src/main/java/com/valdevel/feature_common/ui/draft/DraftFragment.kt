package com.valdevel.feature_common.ui.draft

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import allato.AllaToApi
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_common.data.DraftDomainDao
import com.valdevel.domain_tax_smartgov.data.DraftReportSolmeDorDomainDao
import com.valdevel.feature_garrodor.ui.favorite.FavoriteBindingFunction
import com.valdevel.feature_smartgov_lite.R
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * The user's saved drafts of the stored area (route feature_draft, the home drafts menu), listed as
 * the favourites are; a tap reopens the draft in the request form, which loads the draft's service
 * itself, or a tax report's draft in the report screen. With pass_draft (open(), the ticket detail's edit) that draft's form opens at once.
 */
class DraftFragment : BaseAppFragment() {

    companion object {
        @JvmStatic
        fun open(fragment: Fragment, id: Long) = BaseFragment.navigateTo(
            fragment, Uri.parse(fragment.getString(R.string.feature_draft)).buildUpon().appendQueryParameter("pass_draft", "$id").build()
        )
    }

    private val binding by FragmentAutoClearedValueBinding(FavoriteBindingFunction)
    private val drafts = ArrayList<DraftDomainDao>()

    override fun getLayoutId(): Int = R.layout.fragment_favorite

    override fun initViewModel() {}

    override fun initData() {}

    override fun onFirstStart() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = DraftAdapter()
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
        arguments?.getString("pass_draft")?.toLongOrNull()?.takeIf { it > 0 }?.let { id -> binding.root.post { openDraft(id) } }
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.draft), null, 0)
    }

    /** The form of the draft: the service's parts of the route are filled from the draft. */
    fun openDraft(id: Long) = openUri(true, Uri.parse(getString(R.string.feature_garrodor_create, "_", 0, 0, 0, true, -1) + "?pass_draft=$id"))

    /** A tax report's draft (its data is the report, DraftReportSolmeDorDomainDao) reopens in the report screen; any other in the request form. */
    fun openDraft(draft: DraftDomainDao) {
        val report = try {
            ValdevelApp.json.fromJson(DraftReportSolmeDorDomainDao::class.java, draft.data)?.draftDomainDao
        } catch (e: Exception) {
            null
        }
        if (report == null) openDraft(draft.id)
        else openUri(true, Uri.parse(getString(R.string.feature_tax_services_tax_report, draft.serviceId, false) + "?pass_draft_id=${draft.id}"))
    }

    /** The first page of the stored area's drafts. */
    private fun load() {
        val area = try {
            ValdevelApp.json.fromJson(LocalGovtDomainDao::class.java, PreferenceStore.getString("SELECTED_AREA"))
        } catch (e: Exception) {
            null
        }
        if (drafts.isEmpty()) showOverlay()
        val api = GlobalContext.get().get<AllaToApi>()
        lifecycleScope.launch {
            val result = api.fetchDomainPage(area?.kabupatenKotaId, 1, "")
            hideOverlay()
            if (view == null) return@launch
            binding.swipeRefresh.isRefreshing = false
            when (result) {
                is Success -> {
                    drafts.clear()
                    @Suppress("UNCHECKED_CAST")
                    drafts.addAll(result.data as List<DraftDomainDao>)
                }
                is Failure -> showErrorMessage(result.httpError.throwable) { load() }
                else -> showNoInternetSheet { load() }
            }
            updateContent()
        }
    }

    private fun updateContent() {
        binding.requestNotFound.imageView.setImageResource(R.drawable.img_action_empty)
        binding.requestNotFound.titleText.text = getString(R.string.error_message_data_not_found)
        binding.requestNotFound.subtitleText.text = getString(R.string.request_service_is_empty)
        binding.recyclerView.visibility = if (drafts.isEmpty()) View.GONE else View.VISIBLE
        binding.requestNotFound.root.visibility = if (drafts.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /** One row with the draft's title each. */
    private inner class DraftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            minHeight = (48 * resources.displayMetrics.density).toInt()
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val draft = drafts[position]
            (holder.itemView as TextView).text = draft.title
            holder.itemView.setOnClickListener { openDraft(draft) }
        }

        override fun getItemCount() = drafts.size
    }
}
