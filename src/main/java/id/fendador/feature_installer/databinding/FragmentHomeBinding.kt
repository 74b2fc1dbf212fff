/*
 * Looks up every home-screen view once, inside bind, and fails fast: each lookup ends in !!, so a
 * layout missing any of these ids throws NullPointerException while binding rather than later at
 * use. The menu-section and blog-list aliases are plain references to views already found, so both
 * names change one and the same view. MainCategoryCard does its own lookups under the main
 * category section, so its ids must sit inside that section's subtree.
 */
package id.fendador.feature_installer.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import id.fendador.feature_installer.R

/**
 * Views of layout fragment_home. The handlers name some views otherwise than the fragment does:
 * the service/tax/other menu sections and the blog list are the same views under both names.
 */
class FragmentHomeBinding private constructor(private val rootView: View) : ViewBinding {
    val tvKabkotName: TextView = rootView.findViewById(R.id.tv_kabkot_name)!!
    val llKabkot: View = rootView.findViewById(R.id.ll_kabkot)!!
    val tvCopyright: TextView = rootView.findViewById(R.id.tv_copyright)!!
    val ivSponsor: ImageView = rootView.findViewById(R.id.iv_sponsor)!!
    val tvInitial: TextView = rootView.findViewById(R.id.tv_initial)!!
    val tvName: TextView = rootView.findViewById(R.id.tv_name)!!
    val lvLoading: View = rootView.findViewById(R.id.lv_loading)!!
    val llGovServices: View = rootView.findViewById(R.id.ll_gov_services)!!
    val llTaxServices: View = rootView.findViewById(R.id.ll_tax_services)!!
    val llDailyServices: View = rootView.findViewById(R.id.ll_daily_services)!!
    val llNews: View = rootView.findViewById(R.id.ll_news)!!
    val rlNotif: View = rootView.findViewById(R.id.rl_notif)!!
    val tvMore: TextView = rootView.findViewById(R.id.tv_more)!!
    val rvBlog: RecyclerView = rootView.findViewById(R.id.rv_blog)!!
    val llBlogNotFound: View = rootView.findViewById(R.id.ll_blog_not_found)!!
    val ivNotifNew: ImageView = rootView.findViewById(R.id.iv_notif_new)!!

    val mainCategorySection: View = rootView.findViewById(R.id.main_category_section)!!
    /**
     * Must stay below mainCategorySection: Kotlin runs property initializers in order and rejects
     * reading a property before it is set.
     */
    val mainCategoryCard = MainCategoryCard(mainCategorySection)
    /**
     * The same object as llGovServices, not a second lookup; hiding it under either name hides the
     * one section.
     */
    val primaryMenuSection: View = llGovServices
    /**
     * The section's list is found from the root, not from inside the section view.
     */
    val primaryMenuList: RecyclerView = rootView.findViewById(R.id.rv_gov_services)!!
    val secondaryMenuSection: View = llTaxServices
    val secondaryMenuList: RecyclerView = rootView.findViewById(R.id.rv_tax_services)!!
    val otherMenuSection: View = llDailyServices
    val otherMenuList: RecyclerView = rootView.findViewById(R.id.rv_daily_services)!!
    /**
     * Unlike the other sections, the contact section has no second name; only this field reaches
     * ll_contact.
     */
    val contactMenuSection: View = rootView.findViewById(R.id.ll_contact)!!
    val contactMenuList: RecyclerView = rootView.findViewById(R.id.rv_contact)!!
    val blogList: RecyclerView = rvBlog

    /** The main category's card (shown when the area has one service category). */
    class MainCategoryCard(view: View) {
        /**
         * Searched only within the card's view, so a view elsewhere in the home layout that reuses
         * one of these ids is not picked up.
         */
        val title: TextView = view.findViewById(R.id.tv_main_category_title)!!
        val actionButton: TextView = view.findViewById(R.id.btn_main_category)!!
        val statusText: TextView = view.findViewById(R.id.tv_main_category_status)!!
        val detailText: TextView = view.findViewById(R.id.tv_main_category_detail)!!
        val iconImage: ImageView = view.findViewById(R.id.iv_main_category)!!
        val timeText: TextView = view.findViewById(R.id.tv_main_category_time)!!
        val footer: View = view.findViewById(R.id.ll_main_category_footer)!!
        val footerText: TextView = view.findViewById(R.id.tv_main_category_footer)!!
        val statusIcon: ImageView = view.findViewById(R.id.iv_main_category_status)!!
        val exchangeText: TextView = view.findViewById(R.id.tv_main_category_exchange)!!
    }

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentHomeBinding = FragmentHomeBinding(view)
    }
}
