/*
 * Shows a vertical list of activity entries through ActivityAdapter, with the fragment as the
 * adapter's listener. On first start it builds six empty string entries and attaches the adapter
 * and a LinearLayoutManager. Back navigation goes to handleBackPress. Each start places the layout
 * below the header, sets a light status bar and applies the black toolbar with its title.
 */
package com.valdevel.feature_user.ui.activity

import adapters.ActivityAdapter
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.feature_user.R
import com.valdevel.feature_user.databinding.FragmentActivityBinding

internal class ActivityFragment: BaseAppFragment(), ActivityAdapter.Listener {
    private val binding by FragmentAutoClearedValueBinding(FragmentActivityBinding::bind)
    /**
     * Stays null unless onFirstStart finds at least one entry to show.
     */
    private var adapter: ActivityAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity
    }

    override fun initViewModel() {

    }

    override fun navigateUp() {
        handleBackPress()
    }

    override fun onFirstStart() {
        val data = mutableListOf<String>()
        data.add("")
        data.add("")
        data.add("")
        data.add("")
        data.add("")
        data.add("")
        // The list is made visible before the size check, so it stays visible even when no adapter
        // is attached.
        binding.rvListKartuData.isVisible = true
        // With the six entries added above, the size is 6, so the adapter and layout manager are
        // set.
        if (data.size > 0){
            adapter = ActivityAdapter(this , data)
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false)
            binding.rvListKartuData.layoutManager = linearLayoutManager
            binding.rvListKartuData.adapter = adapter
        }
    }

    override fun initData() {

    }

    override fun onEmpty() {

    }

    override fun onStart() {
        super.onStart()
        layoutBelowHeader()
        updateActivityState(BaseActivity.LIGHT_STATUS_BAR)
        setToolbarDefaults(getString(R.string.activity), null, BaseActivity.TOOLBAR_BLACK, 4f)
    }
}
