/*
 * Base screen class for feature fragments. It reuses one inflated layout whenever the view is
 * recreated. On the first onStart it runs the subclass setup hooks once per instance, and on every
 * start it runs onAfterStart and registers a fresh back-press callback. Navigation helpers go
 * through the NavHostFragment controller and can store the target under CURRENT_PAGE.
 * observeResult and setPreviousResult pass values between back-stack entries through their
 * saved-state handles. Toolbar and system-UI helpers act only when the host is a BaseActivity, and
 * subclasses customise behaviour through the abstract methods and start hooks, since onCreate,
 * onCreateView and onViewCreated are final.
 */
package com.valdevel.component_base_feature

import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.valdevel.core.ValdevelApp
import app.ui.callbacks.BackPressedCallback
import app.ui.callbacks.IntegerResourceIds
import app.ui.callbacks.ObserveResultCallback
import app.dispatch.PreferenceStore

abstract class BaseFragment : Fragment() {

    /**
     * Filled once, with the view that is current at the first onStart.
     */
    private var cachedView: View? = null
    /**
     * Kept across onDestroyView, so each recreation of the view hands back the same tree, together
     * with whatever state its widgets hold.
     */
    private var inflatedView: View? = null
    /**
     * Holds the callback added by the last onStart, so that the next onStart can remove it before
     * adding another.
     */
    private var activeBackCallback: BackPressedCallback? = null
    abstract fun initData()
    abstract fun initViewModel()
    abstract fun getLayoutId(): Int
    /**
     * Both ids stay -1 until onStart reads them from integer resources. While they are equal,
     * isSingleAppMode reports true, so before the first onStart the fragment counts as single-app.
     */
    var singleAppId: Int = -1
    var multipleAppId: Int = -1

    companion object {

        const val CURRENT_PAGE_KEY = "CURRENT_PAGE"
        const val USER_ID_KEY = "USER_ID"

        /**
         * Static variant for callers holding a fragment that may be null; with null nothing
         * happens. The page is stored before navigating, so a deep link that the graph rejects
         * with IllegalArgumentException still leaves CURRENT_PAGE set; the exception is only
         * printed.
         */
        fun navigateTo(fragment: Fragment?, deeplinkUri: Uri) {
            try {
                if (fragment != null) {
                    PreferenceStore.putString(CURRENT_PAGE_KEY, deeplinkUri.toString())
                    NavHostFragment.findNavController(fragment).navigate(deeplinkUri)
                }
            } catch (exception: IllegalArgumentException) {
                exception.printStackTrace()
            }
        }
    }

    fun isSingleAppMode(): Boolean {
        return singleAppId == multipleAppId
    }

    fun isMultipleAppMode(): Boolean {
        return !isSingleAppMode()
    }

    /**
     * Does nothing once the view is gone, for example when a late callback arrives after
     * onDestroyView.
     */
    open fun navigateUp() {
        if (view != null) {
            NavHostFragment.findNavController(this).navigateUp()
        }
    }

    /**
     * Uses the same error handling as navigateTo, but CURRENT_PAGE is written only when
     * saveAsCurrentPage is true.
     */
    fun navigate(saveAsCurrentPage: Boolean, uri: Uri) {
        try {
            if (saveAsCurrentPage) {
                PreferenceStore.putString(CURRENT_PAGE_KEY, uri.toString())
            }
            // a sheet this screen showed does not stay over the next one (one shown before navigateUp does)
            (activity as? BaseAppActivity)?.collapseBottomSheet()
            NavHostFragment.findNavController(this).navigate(uri)
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        // Runs before any view exists, so subclasses must not touch views in initViewModel.
        initViewModel()
        getActivity()?.let {
            ValdevelApp.currentActivity = it
        }
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = getLayoutId()

        if (inflatedView == null) {           // Inflate the view
            inflatedView = inflater.inflate(layoutId, container, false)
        } else {                // Return the cached view, but remove it from its parent
            (inflatedView?.parent as? ViewGroup)?.removeView(inflatedView)
        }
        return inflatedView
    }

    /**
     * Guards the once-per-instance hooks in onStart. It is not reset when the view is recreated,
     * so those hooks do not run again when the fragment returns from the back stack.
     */
    protected var firstStartDone = false


    open fun onAfterStart() {

    }


    open fun onFirstStart() {      }

    open fun onSetupViews() {      }


    /**
     * The home item reaches this handler only after setToolbar has called setHasOptionsMenu(true).
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                navigateUp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()

        // The two literals differ, so the non-dev resource ids are the ones read.
        this.singleAppId = if ("prod" == "dev") {
            ValdevelApp.getAppContext().resources.getInteger(IntegerResourceIds.singleAppKabKotId_dev)
        } else {
            ValdevelApp.getAppContext().resources.getInteger(IntegerResourceIds.singleAppKabKotId)
        }
        this.multipleAppId = ValdevelApp.getAppContext().resources.getInteger(IntegerResourceIds.multipleAppKabKotId)

        val singleAppOPDId = if ("prod" == "dev") {
            ValdevelApp.getAppContext().resources.getInteger(IntegerResourceIds.singleOPDId_dev)
        } else {
            ValdevelApp.getAppContext().resources.getInteger(IntegerResourceIds.singleOPDId)
        }
        // Only non-negative ids are stored, as a string: 7 becomes "7". With -1, any earlier
        // SELECTED_OPD value stays in place.
        if (singleAppOPDId > -1) {
            PreferenceStore.putString("SELECTED_OPD", "" + singleAppOPDId)
        }

        val tag = javaClass.simpleName
        // The screen name is the runtime subclass name, for example "CameraExpertFragment".
        ValdevelApp.setCurrentScreen(tag)
        if (!firstStartDone) {
            firstStartDone = true
            if (cachedView == null) {
                cachedView = view
            }
            // Runs in the order onFirstStart, onSetupViews, initData, so data loading can rely on
            // views that are already set up.
            onFirstStart()
            onSetupViews()
            initData()
        }
        onAfterStart()

        // Removing the previous callback keeps exactly one registered per fragment even though
        // onStart runs at every start. Tying it to viewLifecycleOwner also drops it when the view
        // is destroyed.
        activeBackCallback?.remove()
        val backPressedCallback = BackPressedCallback(this)
        activeBackCallback = backPressedCallback
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    /**
     * Call only while the view exists, because viewLifecycleOwner throws otherwise. Call it only
     * on a BaseAppFragment subclass, since this is cast to one. It watches the current entry's
     * handle, which a later screen fills through setPreviousResult before navigating back.
     */
    fun <T> observeResult(
        key: String,
        observer: (T) -> Unit
    ) {
        val backStackEntry = NavHostFragment.findNavController(this).currentBackStackEntry
        if (backStackEntry != null) {
            val savedStateHandle = backStackEntry.savedStateHandle
            if (savedStateHandle != null) {
                val observeResultCallback =
                    ObserveResultCallback(observer, this as BaseAppFragment, key)
                savedStateHandle.getLiveData<T>(key).observe(viewLifecycleOwner, observeResultCallback)
            }
        }
    }

    /**
     * Pairs with observeResult: the caller writes here and then navigates up, so the screen below
     * receives the value under key. Nothing is written when there is no view or no previous entry.
     */
    fun setPreviousResult(result: Any?, key: String) {
        if (view != null) {
            val navController = NavHostFragment.findNavController(this)
            // previousBackStackEntry is the nearest entry below the current one that is not a graph
            val targetBackEntry: NavBackStackEntry? = navController.previousBackStackEntry

            targetBackEntry?.let {
                val savedStateHandle = it.savedStateHandle
                savedStateHandle?.set(key, result)
            }
        }
    }

    /**
     * Gives the content container full width and wrapped height and places it below the toolbar
     * container. Any failure, such as from requireBinding, is printed and leaves the layout
     * unchanged.
     */
    fun alignContentBelowToolbar() {
        val activity = activity
        if (activity is BaseAppActivity) {
            try {
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.BELOW, activity.requireBinding().toolbarContainer.id)
                activity.requireBinding().contentContainer.layoutParams = params
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
    }

    /**
     * Acts only when the host is a BaseActivity with a support action bar. The defaults mean no
     * title, icon type 0, no elevation and the home button shown.
     */
    fun setToolbar(
        title: String? = null,
        subtitle: String? = null,
        iconType: Int = 0,
        elevation: Float = 0.0f,
        isHome: Boolean = true
    ) {
        val activity = activity
        if (activity is BaseActivity) {
            activity.toolbar?.visibility = View.VISIBLE
            val appCompatActivity = activity
            val supportActionBar = appCompatActivity.supportActionBar

            if (supportActionBar != null) {
                setHasOptionsMenu(true)

                supportActionBar.show()
                appCompatActivity.setupToolbar(title, subtitle, iconType, elevation, isHome)
            }
        }
    }

    /**
     * Reverses setToolbar: it hides the bar, turns off this fragment's options menu and resets the
     * toolbar to the defaults.
     */
    fun hideToolbar() {
        val activity = activity
        if (activity is BaseActivity) {
            val appCompatActivity = activity
            appCompatActivity.toolbar?.visibility = View.GONE
            val supportActionBar = appCompatActivity.supportActionBar

            if (supportActionBar != null) {
                setHasOptionsMenu(false)

                supportActionBar.hide()
                appCompatActivity.setupToolbar(null, null, 0, 0.0f, true)
            }
        }
    }

    /**
     * Passes mode on unchanged; any exception is printed rather than thrown.
     */
    fun updateActivityState(mode: Int) {
        try {
            val activity = activity
            if (activity is BaseActivity) {
                activity.setSystemUiMode(mode)
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * Final, so subclasses put view setup in onSetupViews, which runs at the first onStart.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
