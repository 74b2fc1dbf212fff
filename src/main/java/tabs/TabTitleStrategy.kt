package tabs

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Names each tab by its page's title, with paddingDp of horizontal padding. */
class TabTitleStrategy(
    private val titles: Array<String>,
    private val paddingDp: Int
) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = titles[position]
        val px = (paddingDp * tab.view.resources.displayMetrics.density).toInt()
        tab.view.setPadding(px, 0, px, 0)
    }
}
