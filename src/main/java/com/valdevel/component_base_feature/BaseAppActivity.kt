/*
 * Hosts a shared activity shell. It inflates one main layout, checks that each required child view
 * exists, and packs them into an ActivityMainBinding. It then wires a bottom sheet, a pick-media
 * panel and an optional navigation graph onto that binding. createContentView must run before
 * initContent and before every other method, because they all read the lateinit binding, and most
 * read bottomSheetBehavior as well. A shared callback mirrors the sheet's expanded and collapsed
 * states onto llBottomSheetVoid, and activity results are handed once to the fragment stored in
 * pendingResultFragment.
 */
package com.valdevel.component_base_feature

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import app.ui.callbacks.BottomSheetCollapseClickListener
import app.ui.callbacks.DrawableIds
import basefeature.LayoutIds
import app.ui.callbacks.StringIds
import basefeature.ViewIds
import com.valdevel.core.ValdevelApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.play.core.assetpacks.x0_2
import com.ismaeldivita.chipnavigation.ChipNavigationBar
import compat.ColorCompat
import databinding.ActivityMainBinding
import kotlin.TypeCastException
import toolbar.ToolbarIds
import util.LoadingStopper

/**
 * Subclasses pick a navigation graph by overriding getNavGraphId; the content, init and release
 * hooks are final, so the layout and sheet setup are the same for every subclass.
 */
open class BaseAppActivity : BaseActivity() {
    /**
     * Receives the next onActivityResult and is then cleared, so a fragment has to store itself
     * here again before each launch whose result it wants.
     */
    @JvmField
    var pendingResultFragment: Fragment? = null

    lateinit var binding: ActivityMainBinding

    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    /**
     * Only EXPANDED and COLLAPSED change anything; DRAGGING, SETTLING and HIDDEN leave
     * llBottomSheetVoid as it is, and onSlide does nothing.
     */
    @JvmField
    val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(view: View, slideOffset: Float) {}
        @SuppressLint("SwitchIntDef")
        override fun onStateChanged(view: View, i: Int) {
            when (i) {
                BottomSheetBehavior.STATE_DRAGGING -> {}
                BottomSheetBehavior.STATE_EXPANDED -> {
                    // Printing the exception keeps a failure here, for example touching binding
                    // before it is assigned, from escaping the behavior's state dispatch.
                    try {
                        binding.llBottomSheetVoid.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                BottomSheetBehavior.STATE_COLLAPSED -> try {
                    binding.llBottomSheetVoid.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * These three are copied out of the binding in initContent, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fabBottom: FloatingActionButton
    lateinit var rlBottomNavigation: RelativeLayout
    lateinit var chipNavigationBar: ChipNavigationBar

    final override fun releaseResources() {
        binding.rlLoading.visibility = View.GONE
        // Detaching the shared callback stops state changes from reaching binding views once
        // resources are released.
        bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback)

    }

    final override fun initBeforeContent() {
    }

    /**
     * Needs binding from createContentView, because BottomSheetBehavior.from reads llBottomSheet's
     * layout params to find its behavior.
     */
    final override fun initContent() {
        bottomSheetBehavior = BottomSheetBehavior.from(binding.llBottomSheet)
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
        // statusBarHeight is used as the expanded offset so that a fully expanded sheet stops
        // below the status bar rather than under it.
        bottomSheetBehavior.setExpandedOffset(statusBarHeight)

        binding.ivBottomSheetCancel.setOnClickListener(BottomSheetCollapseClickListener(
            binding.ivBottomSheetCancel, this))

        // Starting collapsed and with the pick-media panel hidden means both overlays are closed
        // on first display.
        collapseBottomSheet()
        fabBottom = binding.fabBottom
        rlBottomNavigation = binding.rlBottomNavigation
        chipNavigationBar = binding.bottomNavigation
        setupTransparentStatusBar(ViewIds.rl_parent_activity)
        hideSecondaryPanel()
    }

    final override fun createContentView(): RelativeLayout {
        // The layout is inflated with no parent and attach set to false; createContentView returns
        // the root for the base class to install.
        val view = layoutInflater.inflate(LayoutIds.activity_main, null, false)

        // Reports a required child view that is absent from the inflated layout.
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Lookups run in order, so the first missing id throws and the later ids are not checked;
        // a null result for any id ends inflation with NullPointerException.
        val toolbarLayout = x0_2.E<View>(view, ViewIds.baseToolbarLayout)
            ?: missingView(view, ViewIds.baseToolbarLayout)
        x0_2.E<ImageView>(toolbarLayout, ToolbarIds.iv_custom_toolbar_back)
            ?: missingView(toolbarLayout, ToolbarIds.iv_custom_toolbar_back)
        x0_2.E<LinearLayout>(toolbarLayout, ToolbarIds.ll_custom_toolbar)
            ?: missingView(toolbarLayout, ToolbarIds.ll_custom_toolbar)
        x0_2.E<LinearLayout>(toolbarLayout, ToolbarIds.ll_toolbar_transparent)
            ?: missingView(toolbarLayout, ToolbarIds.ll_toolbar_transparent)
        // Throws ClassCastException unless the toolbar layout's root is a RelativeLayout; the
        // views looked up inside it are only checked for presence.
        toolbarLayout as RelativeLayout
        x0_2.E<Toolbar>(toolbarLayout, ToolbarIds.toolbar_base)
            ?: missingView(toolbarLayout, ToolbarIds.toolbar_base)
        x0_2.E<TextView>(toolbarLayout, ToolbarIds.tv_custom_toolbar_subtitle)
            ?: missingView(toolbarLayout, ToolbarIds.tv_custom_toolbar_subtitle)
        x0_2.E<TextView>(toolbarLayout, ToolbarIds.tv_custom_toolbar_title)
            ?: missingView(toolbarLayout, ToolbarIds.tv_custom_toolbar_title)

        val bottomNavigation = x0_2.E<ChipNavigationBar>(view, ViewIds.bottom_navigation)
            ?: missingView(view, ViewIds.bottom_navigation)
        x0_2.E<CoordinatorLayout>(view, ViewIds.cl_parent_activity)
            ?: missingView(view, ViewIds.cl_parent_activity)
        val fab = x0_2.E<FloatingActionButton>(view, ViewIds.fab_bottom)
            ?: missingView(view, ViewIds.fab_bottom)
        x0_2.E<FragmentContainerView>(view, ViewIds.fr_holder)
            ?: missingView(view, ViewIds.fr_holder)
        val ivBottomSheet = x0_2.E<ImageView>(view, ViewIds.iv_bottom_sheet)
            ?: missingView(view, ViewIds.iv_bottom_sheet)
        val ivBottomSheetCancel = x0_2.E<ImageView>(view, ViewIds.iv_bottom_sheet_cancel)
            ?: missingView(view, ViewIds.iv_bottom_sheet_cancel)
        val ivPickMediaCamera = x0_2.E<ImageView>(view, ViewIds.iv_pick_media_camera)
            ?: missingView(view, ViewIds.iv_pick_media_camera)
        val llBottomSheet = x0_2.E<LinearLayout>(view, ViewIds.ll_bottom_sheet)
            ?: missingView(view, ViewIds.ll_bottom_sheet)
        val llBottomSheetAdditional = x0_2.E<LinearLayout>(view, ViewIds.ll_bottom_sheet_additional)
            ?: missingView(view, ViewIds.ll_bottom_sheet_additional)
        val llBottomSheetVoid = x0_2.E<View>(view, ViewIds.ll_bottom_sheet_void)
            ?: missingView(view, ViewIds.ll_bottom_sheet_void)
        val llMainToolbar = x0_2.E<LinearLayout>(view, ViewIds.ll_main_toolbar)
            ?: missingView(view, ViewIds.ll_main_toolbar)
        val llPickMedia = x0_2.E<LinearLayout>(view, ViewIds.ll_pick_media)
            ?: missingView(view, ViewIds.ll_pick_media)
        val llPickMediaCamera = x0_2.E<LinearLayout>(view, ViewIds.ll_pick_media_camera)
            ?: missingView(view, ViewIds.ll_pick_media_camera)
        val llPickMediaFile = x0_2.E<LinearLayout>(view, ViewIds.ll_pick_media_file)
            ?: missingView(view, ViewIds.ll_pick_media_file)
        val llWizardUnderToolbar = x0_2.E<LinearLayout>(view, ViewIds.ll_wizard_under_toolbar)
            ?: missingView(view, ViewIds.ll_wizard_under_toolbar)
        x0_2.E<ProgressBar>(view, ViewIds.pb_loading)
            ?: missingView(view, ViewIds.pb_loading)
        val rlBottomNavigationView = x0_2.E<RelativeLayout>(view, ViewIds.rl_bottom_navigation)
            ?: missingView(view, ViewIds.rl_bottom_navigation)
        x0_2.E<RelativeLayout>(view, ViewIds.rl_content)
            ?: missingView(view, ViewIds.rl_content)
        val rlLoading = x0_2.E<RelativeLayout>(view, ViewIds.rl_loading)
            ?: missingView(view, ViewIds.rl_loading)
        val rlMainFragment = x0_2.E<RelativeLayout>(view, ViewIds.rl_main_fragment)
            ?: missingView(view, ViewIds.rl_main_fragment)
        // The inflated root has to be a RelativeLayout, because it is passed to the binding and
        // returned as the content view.
        val root = view as RelativeLayout
        val tvBottomSheetDetail = x0_2.E<TextView>(view, ViewIds.tv_bottom_sheet_detail)
            ?: missingView(view, ViewIds.tv_bottom_sheet_detail)
        val tvBottomSheetTextActionNegative = x0_2.E<TextView>(view, ViewIds.tv_bottom_sheet_text_action_negative)
            ?: missingView(view, ViewIds.tv_bottom_sheet_text_action_negative)
        val tvBottomSheetTextActionPositive = x0_2.E<TextView>(view, ViewIds.tv_bottom_sheet_text_action_positive)
            ?: missingView(view, ViewIds.tv_bottom_sheet_text_action_positive)
        val tvBottomSheetTitle = x0_2.E<TextView>(view, ViewIds.tv_bottom_sheet_title)
            ?: missingView(view, ViewIds.tv_bottom_sheet_title)
        val tvPickMediaCamera = x0_2.E<TextView>(view, ViewIds.tv_pick_media_camera)
            ?: missingView(view, ViewIds.tv_pick_media_camera)
        val tvPickMediaClose = x0_2.E<TextView>(view, ViewIds.tv_pick_media_close)
            ?: missingView(view, ViewIds.tv_pick_media_close)

        // root fills two parameter slots; every other argument is one of the non-null views found
        // above.
        binding = ActivityMainBinding(root, bottomNavigation, fab, ivBottomSheet,
            ivBottomSheetCancel, ivPickMediaCamera, llBottomSheet, llBottomSheetAdditional, llBottomSheetVoid,
            llMainToolbar, llPickMedia, llPickMediaCamera, llPickMediaFile,
            llWizardUnderToolbar, rlBottomNavigationView, rlLoading, rlMainFragment,
            root, tvBottomSheetDetail, tvBottomSheetTextActionNegative, tvBottomSheetTextActionPositive, tvBottomSheetTitle,
            tvPickMediaCamera, tvPickMediaClose)
        return binding.root
    }

    final override fun createNavHostFragment(): NavHostFragment? {
        try {
            // No graph id means no navigation host, and the method returns null straight away.
            if (getNavGraphId() != null) {
                val navHostFragment = supportFragmentManager.findFragmentById(ViewIds.fr_holder) as NavHostFragment
                val navController = navHostFragment.navController
                // getNavGraphId is read a second time, so an override must return the same
                // non-null id on both calls for the !! to hold.
                val navGraph = navController.navInflater.inflate(getNavGraphId()!!)
                navController.setGraph(navGraph, null)
                return navHostFragment
            }
        } catch (e2: TypeCastException) {
            e2.printStackTrace()
        } catch (e2: NullPointerException) {
            e2.printStackTrace()
        } catch (e2: IllegalStateException) {
            e2.printStackTrace()
        }
        return null
    }

    open fun getNavGraphId(): Int? {
        return null
    }

    /**
     * When the sheet is expanded, this call only collapses it and the action is skipped. For
     * example, the first back press closes an open sheet and the second runs the action. In every
     * other state the action runs at once.
     */
    fun collapseThen(action: () -> Unit) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            action.invoke()
        }
    }


    /**
     * An empty or null cause falls back to a generic retry message, while a cause of a single
     * space is shown as it is, because TextUtils.isEmpty only checks for null or zero length.
     */
    fun showError(cause: String?) {
        // Reset comes first so that leftovers from an earlier sheet are cleared, such as action
        // texts or views added to llBottomSheetAdditional.
        resetBottomSheet()
        binding.llBottomSheet.visibility = View.VISIBLE
        binding.llBottomSheetVoid.visibility = View.VISIBLE
        // Both actions end up hidden, so the cancel icon and collapseThen are the only ways to
        // close this error sheet.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        binding.ivBottomSheet.setImageResource(DrawableIds.img_action_failed)
        binding.tvBottomSheetTitle.text = getString(StringIds.sorry)
        val causeBody = if (TextUtils.isEmpty(cause)) getString(StringIds.error_message_something_went_wrong_please_try_again) else cause
        binding.tvBottomSheetDetail.text = causeBody
        binding.tvBottomSheetTextActionNegative.visibility = View.GONE
        binding.tvBottomSheetTextActionPositive.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Cleared even when the fragment throws, so a failing fragment does not receive later
            // results.
            pendingResultFragment?.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        pendingResultFragment = null
    }

    /**
     * Alias of collapseThen; an expanded sheet takes one back action before the given action runs.
     */
    fun confirmBeforeBack(action: () -> Unit) = collapseThen(action)

    fun requireBinding(): ActivityMainBinding = binding

    /**
     * Same as showPickMediaOptions, with identical arguments and behavior.
     */
    fun showPickMediaOptions2(isCameraVisible: Boolean, onCameraClick: () -> Unit, onPictureClick: () -> Unit) =
        showPickMediaOptions(isCameraVisible, onCameraClick, onPictureClick)

    fun collapseBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun hideSecondaryPanel() {
        binding.llPickMedia.visibility = View.GONE
    }

    fun isSecondaryPanelVisible(): Boolean {
        // INVISIBLE and GONE both count as hidden; only VISIBLE returns true.
        return binding.llPickMedia.visibility == View.VISIBLE
    }

    /**
     * Brings the sheet back to a blank, hidden and collapsed baseline, so each caller only sets
     * the parts it needs.
     */
    fun resetBottomSheet() {
        val params = binding.llBottomSheet.layoutParams
        // Height goes back to WRAP_CONTENT to undo any fixed height set earlier, and the params
        // are assigned back so the view is laid out again.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.llBottomSheet.layoutParams = params
        binding.llBottomSheet.visibility = View.GONE
        binding.llBottomSheetVoid.visibility = View.GONE
        binding.ivBottomSheetCancel.visibility = View.VISIBLE
        // Both the bitmap and the resource are cleared, since the image may have come from either
        // source.
        binding.ivBottomSheet.setImageBitmap(null)
        binding.ivBottomSheet.setImageResource(0)
        binding.tvBottomSheetTitle.text = null
        binding.tvBottomSheetDetail.text = null
        binding.tvBottomSheetTextActionNegative.visibility = View.GONE
        binding.tvBottomSheetTextActionNegative.text = null
        binding.tvBottomSheetTextActionPositive.visibility = View.GONE
        binding.tvBottomSheetTextActionPositive.text = null
        binding.ivBottomSheet.visibility = View.VISIBLE
        binding.tvBottomSheetTitle.visibility = View.VISIBLE
        binding.tvBottomSheetDetail.visibility = View.VISIBLE
        binding.llBottomSheetAdditional.removeAllViews()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // The shared callback is attached again here, after releaseResources has removed it.
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
    }

    /**
     * isCameraVisible only changes the icon and label of the first row. With false, that row shows
     * the picture icon and text but still calls onCameraClick.
     */
    fun showPickMediaOptions(isCameraVisible: Boolean, onCameraClick: () -> Unit, onPictureClick: () -> Unit) {
        if (isCameraVisible) {
            binding.ivPickMediaCamera.setImageDrawable(ColorCompat.Helper.getDrawable(this, DrawableIds.img_camera))
            binding.tvPickMediaCamera.text = getString(StringIds.camera)
        } else {
            binding.ivPickMediaCamera.setImageDrawable(ColorCompat.Helper.getDrawable(this, DrawableIds.img_picture))
            binding.tvPickMediaCamera.text = getString(StringIds.picture)
        }
        // Tapping the panel background only calls LoadingStopper; the panel stays open until the
        // close text is tapped.
        binding.llPickMedia.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.stopLoading(it, ValdevelApp.instance, it)
            }
        }
        binding.llPickMedia.visibility = View.VISIBLE
        // After a camera or file choice the panel stays visible, so the caller has to call
        // hideSecondaryPanel if it should close.
        binding.llPickMediaCamera.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.stopLoading(it, ValdevelApp.instance, it)
            }
            onCameraClick.invoke()
        }
        binding.llPickMediaFile.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.stopLoading(it, ValdevelApp.instance, it)
            }
            onPictureClick.invoke()
        }
        binding.tvPickMediaClose.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.stopLoading(it, ValdevelApp.instance, it)
            }
            hideSecondaryPanel()
        }
    }
}
