/*
 * Shows a vertical list on the inbox screen, backed by InboxAdapter, with this fragment as the
 * item listener. onFirstStart builds the list content and onStart sets up the header, status bar
 * and inbox toolbar.
 */
package com.valdevel.feature_user.ui.inbox

import adapters.InboxAdapter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentInboxBinding

class InboxFragment : BaseAppFragment(), InboxAdapter.Listener {

    private var adapter: InboxAdapter? = null

    private val binding by FragmentAutoClearedValueBinding(FragmentInboxBinding::bind)

    override fun getLayoutId(): Int {
        return R.layout.fragment_inbox
    }

    /**
     * Back navigation goes to handleBackPress.
     */
    override fun navigateUp() {
        handleBackPress()
    }

    override fun initViewModel() {
    }

    override fun initData() {

    }

    /**
     * The list holds six empty strings, so the size check passes and the adapter gets six rows.
     */
    override fun onFirstStart() {
        val inbox = ArrayList<String>().apply {
            add("")
            add("")
            add("")
            add("")
            add("")
            add("")
        }

        binding.rvListInbox.visibility = View.VISIBLE

        if (inbox.size > 0) {
            adapter = InboxAdapter(this@InboxFragment, inbox)
            val linearlayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.rvListInbox.layoutManager = linearlayoutManager
            binding.rvListInbox.adapter = adapter
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the layout, status bar and toolbar title are applied again each
        // time the fragment becomes visible.
        layoutBelowHeader()
        updateActivityState(BaseActivity.LIGHT_STATUS_BAR)
        setToolbarDefaults(getString(R.string.inbox), null, BaseActivity.TOOLBAR_BLACK, 4.0F)
    }

    /**
     * Item clicks from the adapter arrive here and cause no action.
     */
    override fun onItemClick() {

    }
}
