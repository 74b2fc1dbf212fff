/*
 * Gives each screen shared control over its host BaseAppActivity's views: the loading overlay, the
 * bottom sheet, the step bar and the toolbar back image. These views are reached through
 * appActivity, which is null when the host is another activity, so many calls then do nothing. The
 * many sheet methods funnel into openSheet and sheetButton, and the many navigation names into
 * navigate. File flows start in launchCamera, openCamera, openFilePicker or launchCameraCapture
 * and end in onFileSelected, which subclasses refine through onFileSelectionFailed and
 * onFileValidated. The two result launchers are property initializers, so they are registered at
 * construction, which registerForActivityResult requires.
 */
package com.valdevel.component_base_feature

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.dispatch.PreferenceStore
import app.res.PermissionHelper2
import app.ui.callbacks.CheckCameraAction
import app.ui.callbacks.FilePickResultCallback
import app.ui.callbacks.ObserveResultCallback
import app.ui.callbacks.OpenDialogAction
import app.ui.callbacks.PickFilesAction
import app.ui.callbacks.PickMediaAction
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.File

/**
 * Base of the app's screens inside BaseAppActivity: the loading overlay, the activity's bottom
 * sheet (failure, no-internet, success and custom content), the toolbar, deep-link navigation,
 * and picking, capturing, viewing and downloading files.
 */
abstract class BaseAppFragment : BaseFragment() {

    companion object {
        @JvmField
        val companion: Companion = this

        /**
         * The key of the saved-state entry in which the camera expert returns a file path;
         * launchCameraCapture observes it.
         */
        const val CAMERA_EXPERT_RESULT = "CAMERA_EXPERT_RESULT"

        @JvmStatic
        fun showCustomView(fragment: BaseAppFragment, view: View) = fragment.showCustomView(view)
    }

    /**
     * Records the last show or hide call, while isOverlayVisible reads the activity's view. The
     * two differ when the host isn't BaseAppActivity.
     */
    var overlayShown = false
    /**
     * startDownload sets these two fields and enqueueDownload reads them; a null URL makes
     * enqueueDownload do nothing.
     */
    var downloadUrl: String? = null
    var downloadFileName: String? = null
    /**
     * When set, handleBackPress runs this instead of navigating. It stays set, since
     * setOnBackPressedAction takes only non-null actions.
     */
    private var backPressedAction: (() -> Unit)? = null

    val firstStart: Boolean get() = !firstStartDone
    /**
     * True only while an activity is attached and is neither finishing nor destroyed; with no
     * activity it is false.
     */
    val isActivityRunning: Boolean get() = activity?.let { !it.isFinishing && !it.isDestroyed } == true

    /**
     * Null when the fragment is detached or hosted by another activity type, and callers that use
     * ?. then skip their work.
     */
    private val appActivity: BaseAppActivity? get() = activity as? BaseAppActivity

    /**
     * The two launchers differ only in their contract and in the number they give
     * FilePickResultCallback, which receives each result.
     */
    val filePickerLauncher: ActivityResultLauncher<Array<String>> =
        FilePickResultCallback(this, 1).let { callback -> registerForActivityResult(ActivityResultContracts.OpenDocument()) { callback.onActivityResult(it) } }
    val takePictureLauncher: ActivityResultLauncher<Uri> =
        FilePickResultCallback(this, 0).let { callback -> registerForActivityResult(ActivityResultContracts.TakePicture()) { callback.onActivityResult(it) } }

    // Overlay

    fun showOverlay() {
        overlayShown = true
        appActivity?.binding?.rlLoading?.visibility = View.VISIBLE
    }

    fun hideOverlay() {
        overlayShown = false
        appActivity?.binding?.rlLoading?.visibility = View.GONE
    }

    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the
     * isOverlayVisible() function, which has the same signature.
     */
    @get:JvmName("overlayVisibleValue")
    val isOverlayVisible: Boolean get() = isOverlayVisible()

    fun isOverlayVisible(): Boolean = appActivity?.binding?.rlLoading?.visibility == View.VISIBLE

    fun showLoading() = showOverlay()
    fun hideProgress() = hideOverlay()
    fun dismissLoading() = hideOverlay()

    // Toolbar and activity views

    fun setToolbarDefaults(title: String?, subtitle: String? = null, mode: Int = 0, elevation: Float = 0f) =
        setToolbar(title, subtitle, mode, elevation, true)

    /**
     * Renamed for the same reason: the default getter would clash with getBackImageView().
     */
    @get:JvmName("backImageViewValue")
    val backImageView: ImageView get() = getBackImageView()

    /**
     * requireActivity throws when the fragment is detached, and !! throws if the activity has no
     * view with this id.
     */
    fun getBackImageView(): ImageView = requireActivity().findViewById<ImageView>(R.id.iv_custom_toolbar_back)!!

    fun getPositiveActionView(): TextView? = appActivity?.binding?.tvBottomSheetTextActionPositive

    fun getActionView(): TextView? = appActivity?.binding?.tvBottomSheetTextActionNegative

    /**
     * Throws when the host isn't BaseAppActivity, unlike the ?.-based getters around it.
     */
    val sheetImageView: ImageView get() = appActivity!!.binding.ivBottomSheet

    fun layoutBelowHeader() = alignContentBelowToolbar()

    fun setFabVisibility(visibility: Int) {
        appActivity?.fabBottom?.visibility = visibility
    }

    fun setSystemNavbarColor(mode: Int) = updateActivityState(mode)

    /**
     * Truncates toward zero: 3 dp at density 2.75 gives 8.25, so 8 px.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /** Shows the steps above the content; the current step (1-based) and those before it are filled. */
    fun showStepIndicator(
        currentStep: Int, steps: Array<String>, activeDrawable: Int, inactiveDrawable: Int,
        activeTextColor: Int, doneTextColor: Int, inactiveTextColor: Int, activeNumberColor: Int,
        lineColor: Int
    ) {
        // With no BaseAppActivity this returns at once. Otherwise it removes the old items first,
        // so repeated calls don't stack steps.
        val container = appActivity?.binding?.llWizardUnderToolbar ?: return
        container.removeAllViews()
        steps.forEachIndexed { index, step ->
            val number = index + 1
            val item = TextView(requireContext())
            item.text = "$number. $step"
            item.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4))
            item.setBackgroundResource(if (number <= currentStep) activeDrawable else inactiveDrawable)
            // With currentStep 2 of 3 steps, step 1 gets activeDrawable and doneTextColor, step 2
            // activeDrawable and activeTextColor, and step 3 inactiveDrawable and
            // inactiveTextColor.
            val color = when {
                number == currentStep -> activeNumberColor
                number < currentStep -> doneTextColor
                else -> inactiveTextColor
            }
            // The colour arguments are resource ids, resolved here through ContextCompat.getColor.
            item.setTextColor(ContextCompat.getColor(requireContext(), if (number == currentStep) activeTextColor else color))
            // Width 0 with weight 1 splits the row's width equally among the steps.
            container.addView(item, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        container.setBackgroundColor(ContextCompat.getColor(requireContext(), lineColor))
        container.visibility = View.VISIBLE
    }

    // Bottom sheets

    private fun openSheet(icon: Int, title: String?, message: String?): BaseAppActivity? {
        // Returns the activity so that callers can add buttons or views. A null result means no
        // sheet was opened, and the callers then return. resetBottomSheet runs before any field is
        // written.
        val activity = appActivity ?: return null
        activity.resetBottomSheet()
        activity.binding.llBottomSheet.visibility = View.VISIBLE
        activity.binding.llBottomSheetVoid.visibility = View.VISIBLE
        // Icon 0 means no image, so the image view is hidden rather than given resource 0.
        if (icon != 0) activity.binding.ivBottomSheet.setImageResource(icon)
        else activity.binding.ivBottomSheet.visibility = View.GONE
        activity.binding.tvBottomSheetTitle.text = title
        activity.binding.tvBottomSheetDetail.text = message
        activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        return activity
    }

    private fun sheetButton(view: TextView, text: String?, action: (() -> Unit)?) {
        // A null label leaves the button untouched and attaches no listener.
        if (text == null) return
        view.visibility = View.VISIBLE
        view.text = text
        // Every button first collapses the sheet and then runs its action.
        view.setOnClickListener {
            hideErrorSheet()
            action?.invoke()
        }
    }

    fun showErrorSheet(icon: Int, title: String?, message: String?, buttonOneTitle: String?, actionOne: () -> Unit) {
        val activity = openSheet(icon, title, message) ?: return
        sheetButton(activity.binding.tvBottomSheetTextActionPositive, buttonOneTitle, actionOne)
    }

    /**
     * The generic failure sheet, whose retry button only closes it.
     */
    fun showErrorSheet() = showFailureSheet(null) {}

    fun showErrorSheet(message: String?, actionOne: () -> Unit) = showFailureSheet(message, actionOne)

    fun showErrorSheetAction(drawableRes: Int, title: String?, description: String?, primaryButtonText: String?, onActionClick: () -> Unit) =
        showErrorSheet(drawableRes, title, description, primaryButtonText, onActionClick)

    fun showFailureSheet(message: String?, onRetry: () -> Unit) {
        // TextUtils.isEmpty treats null and "" alike, and both show the generic error text.
        val text = if (TextUtils.isEmpty(message)) getString(R.string.error_message_something_went_wrong_please_try_again) else message
        showErrorSheet(R.drawable.img_action_failed, getString(R.string.sorry), text, getString(R.string.try_again), onRetry)
    }

    /** No connection gives the no-internet sheet; any other error its message. */
    fun showFailureSheetFromThrowable(error: Throwable?, onRetry: () -> Unit) {
        // UnknownHostException (the name did not resolve) and ConnectException (no connection)
        // both count as no internet. A null error falls to the generic branch, and its null
        // message then gives the generic text.
        when (error) {
            is java.net.UnknownHostException, is java.net.ConnectException -> showNoInternetSheet(onRetry)
            else -> showFailureSheet(error?.message, onRetry)
        }
    }

    fun showNoInternetSheet(onRetry: () -> Unit) =
        showErrorSheet(R.drawable.img_no_internet, getString(R.string.no_internet_connection),
            getString(R.string.no_internet_connection_desc), getString(R.string.try_again), onRetry)

    fun showNoInternet(onRetry: () -> Unit) = showNoInternetSheet(onRetry)

    fun showSuccessSheet(title: String?, message: String?) {
        openSheet(R.drawable.img_action_success, title, message)
    }

    fun showNotFoundSheet() {
        openSheet(R.drawable.img_action_not_found, getString(R.string.sorry), getString(R.string.data_not_found))
    }

    /**
     * A null onRetry becomes a lambda that does nothing, so the button still closes the sheet.
     */
    fun showErrorMessage(error: Throwable?, onRetry: (() -> Unit)? = null) =
        showFailureSheetFromThrowable(error) { onRetry?.invoke() }

    fun showError(error: Throwable?, onRetry: (() -> Unit)? = null) = showErrorMessage(error, onRetry)

    fun showError(message: String?, onRetry: (() -> Unit)? = null) = showFailureSheet(message) { onRetry?.invoke() }

    /**
     * This is open so that subclasses can redirect plain messages. The two-argument overload below
     * uses the success icon instead.
     */
    open fun showMessage(message: String?) {
        openSheet(R.drawable.img_action_failed, getString(R.string.sorry), message)
    }

    fun showMessage(operation: String?, message: String?) {
        openSheet(R.drawable.img_action_success, operation, message)
    }

    /**
     * Hides the title and detail, which openSheet set to null, and appends view. A view that
     * already has a parent makes addView throw.
     */
    fun showCustomView(view: View) {
        val activity = openSheet(0, null, null) ?: return
        activity.binding.tvBottomSheetTitle.visibility = View.GONE
        activity.binding.tvBottomSheetDetail.visibility = View.GONE
        activity.binding.llBottomSheetAdditional.addView(view)
    }

    fun hideErrorSheet() {
        appActivity?.collapseBottomSheet()
    }

    fun showRetryDialog(onRetry: () -> Unit) {
        // Uses a framework dialog rather than the sheet. The negative button's null listener means
        // a tap only dismisses it.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.sorry))
            .setMessage(getString(R.string.error_message_something_went_wrong_please_try_again))
            .setPositiveButton(getString(R.string.try_again)) { _, _ -> onRetry() }
            .setNegativeButton(getString(R.string.close), null)
            .show()
    }

    private val sheetHiddenCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Collapsed and hidden both count as closed; the dragging and settling states are
            // ignored.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                onSheetHidden()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /** onSheetHidden runs each time the activity's sheet closes. */
    fun addBottomSheetCallback() {
        appActivity?.bottomSheetBehavior?.apply {
            // Removing before adding keeps a single registration when this is called again, for
            // example after the view is recreated.
            removeBottomSheetCallback(sheetHiddenCallback)
            addBottomSheetCallback(sheetHiddenCallback)
        }
    }

    open fun onSheetHidden() {}

    override fun onDestroy() {
        // The activity outlives this fragment, so the callback is taken off its behavior here.
        // Otherwise it would keep calling onSheetHidden on a destroyed fragment.
        appActivity?.bottomSheetBehavior?.removeBottomSheetCallback(sheetHiddenCallback)
        super.onDestroy()
    }

    // Navigation

    fun zswitch(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)
    /**
     * These names, and zswitch above, all pass their arguments unchanged to BaseFragment's
     * navigate.
     */
    fun openUri(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)
    fun showUri(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)
    fun routeTo(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)
    fun toWeb(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)
    fun openDeepLink(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)
    fun navigateDeepLink(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)
    fun navigateForResult(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)
    fun moveToDeepLink(isPopBackStack: Boolean, deepLinkUri: Uri) = navigate(isPopBackStack, deepLinkUri)

    /**
     * addLoginMenu goes into navigate's first argument, the slot the other methods call
     * isPopBackStack.
     */
    fun navigateWithSafeArgs(addLoginMenu: Boolean, deeplinkUri: Uri) = navigate(addLoginMenu, deeplinkUri)

    fun navigateBack() = navigateUp()

    /** Starts the app again at the given deep link: the whole back stack is dropped. */
    fun handleCapturedFile(uri: String) {
        try {
            // Only IllegalArgumentException is caught, which NavController.navigate throws for a
            // link that matches no destination.
            val navController = NavHostFragment.findNavController(this)
            // Popping up to the graph's own id, inclusively, empties the back stack, so the target
            // becomes its only entry.
            val options = NavOptions.Builder().setPopUpTo(navController.graph.id, true).build()
            // The link is stored under CURRENT_PAGE_KEY before navigating, so it is kept even if
            // the navigation then fails.
            PreferenceStore.putString(CURRENT_PAGE_KEY, uri)
            navController.navigate(Uri.parse(uri), options)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /** Back: runs the action set by setOnBackPressedAction, else goes up, else leaves the app. */
    fun handleBackPress() {
        // Copied to a local so that the null check and the call see the same value of the mutable
        // property.
        val action = backPressedAction
        when {
            action != null -> action()
            // Goes up only when the view exists and an entry lies below this one. At the root,
            // back finishes the activity.
            view != null && NavHostFragment.findNavController(this).previousBackStackEntry != null ->
                NavHostFragment.findNavController(this).navigateUp()
            else -> finishActivity()
        }
    }

    fun setOnBackPressedAction(action: () -> Unit) {
        backPressedAction = action
    }

    fun finishActivity() {
        activity?.finish()
    }

    fun runAfterActivityReady(action: () -> Unit) {
        // With no activity yet, the action is posted to the view's queue and checked again there.
        // With neither an activity nor a view, it is dropped.
        if (activity != null) action() else view?.post { if (activity != null) action() }
    }

    // Files, camera and downloads

    open fun onFileSelected(path: String?) {
        // The secondary panel is hidden before the path is checked, on failure as well.
        appActivity?.hideSecondaryPanel()
        if (TextUtils.isEmpty(path)) onFileSelectionFailed() else onFileValidated(path)
    }

    open fun onFileSelectionFailed() {
        showFailureSheet(getString(R.string.file_not_found)) {}
    }

    /**
     * An empty hook. Subclasses override it to use the path, which is non-empty whenever
     * onFileSelected calls it.
     */
    open fun onFileValidated(path: String?) {}

    /** Takes a picture into a new file; its path is kept under PHOTO_PATH_KEY until the result. */
    fun launchCamera() {
        // Falls back to internal filesDir when getExternalFilesDir returns null because external
        // storage is unavailable.
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: requireContext().filesDir
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        // Saved before launch because TakePicture reports only success or failure, not the file,
        // so the path must be kept until the result comes.
        PreferenceStore.putString(PermissionHelper2.PHOTO_PATH_KEY, file.absolutePath)
        try {
            // getUriForFile needs a FileProvider registered under this authority whose paths cover
            // dir.
            takePictureLauncher.launch(FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", file))
        } catch (e: ActivityNotFoundException) {
            onFileSelectionFailed()
        }
    }

    /** The camera expert hands its image or PDF back under CAMERA_EXPERT_RESULT. */
    fun launchCameraCapture(launchWithExpert: Boolean, launchFeatureUri: Uri) {
        if (launchWithExpert) {
            // Observed on the fragment's own lifecycle: its view is gone while the expert shows.
            val results = NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle
                ?.getLiveData<String>(CAMERA_EXPERT_RESULT)
            // Old observers are removed first, so relaunching the expert doesn't deliver each
            // result twice.
            results?.removeObservers(this)
            results?.observe(this, ObserveResultCallback({ path: String -> onFileSelected(path) }, this, CAMERA_EXPERT_RESULT))
            navigate(true, launchFeatureUri)
        } else launchCamera()
    }

    /** Offers the camera or the gallery (images only, or any file). */
    fun openCamera(imagesOnly: Boolean) {
        // Both actions get this fragment, and the user's choice in showPickMediaOptions decides
        // which one runs.
        appActivity?.showPickMediaOptions(true, OpenDialogAction(this), PickMediaAction(imagesOnly, this))
    }

    /** Offers the camera and the file types that an attachment field takes (PermissionHelper2 codes). */
    fun openFilePicker(
        fileName: String?, typeFiles: String?, imageMaxSize: Int?,
        imageOrientationType: String?, imageRatioType: String?, imageCameraOnlyForMobile: Boolean?
    ) {
        // An attachment field names the file types it takes as PermissionHelper2 codes, e.g. "1,3".
        val types = ArrayList(typeFiles.orEmpty().split(',', ';').mapNotNull { it.trim().toIntOrNull() })
        // Only true goes straight to the camera check; false or null offer the chooser.
        if (imageCameraOnlyForMobile == true) {
            CheckCameraAction(types, this).invoke()
            return
        }
        appActivity?.showPickMediaOptions(true, CheckCameraAction(types, this), PickFilesAction(types, this))
    }

    /**
     * Shows a file in the bottom sheet. Mode 1 adds the replace and delete buttons (onRetry,
     * onDismiss); authHeader is sent with a remote file.
     */
    fun showFileViewer(url: String?, path: String?, mode: Int, onRetry: () -> Unit, onDismiss: () -> Unit, authHeader: String?) {
        // The sheet title is the last segment of path, else of url, else empty; for example, path
        // /a/IMG_1.jpg gives IMG_1.jpg.
        val activity = openSheet(0, File(path ?: url ?: "").name, null) ?: return
        val image = ImageView(requireContext())
        // A local file is used only if it exists. A remote URL carries the Authorization header
        // only when authHeader is given. Otherwise Glide gets the plain url, which may be null.
        val source: Any? = when {
            path != null && File(path).exists() -> File(path)
            url != null && authHeader != null ->
                GlideUrl(url, LazyHeaders.Builder().addHeader("Authorization", authHeader).build())
            else -> url
        }
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(source).into(image)
        activity.binding.llBottomSheetAdditional.addView(image)
        // Any other mode shows only the file, with no buttons.
        if (mode == 1) {
            sheetButton(activity.binding.tvBottomSheetTextActionPositive, getString(R.string.replace), onRetry)
            sheetButton(activity.binding.tvBottomSheetTextActionNegative, getString(R.string.delete), onDismiss)
        }
    }

    /** Downloads downloadUrl as downloadFileName through the system download manager. */
    fun enqueueDownload(headerName: String?, headerValue: String?) {
        // A null downloadFileName gives a null title and a file named by the URL's last path
        // segment; for example, …/docs/report.pdf is saved as report.pdf.
        val url = downloadUrl ?: return
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(downloadFileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName ?: Uri.parse(url).lastPathSegment)
        // The header is sent only when both its name and its value are given.
        if (headerName != null && headerValue != null) request.addRequestHeader(headerName, headerValue)
        val manager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns an id that is not kept, so the download's progress shows only in the
        // system notification.
        manager.enqueue(request)
    }

    fun startDownload(name: String?, url: String?, headerName: String? = null, headerValue: String? = null) {
        // Stored first because enqueueDownload reads these fields, not arguments.
        downloadFileName = name
        downloadUrl = url
        enqueueDownload(headerName, headerValue)
    }

    /** Opens the app's store page so that the user can install the new version. */
    fun startUpdate() {
        val packageName = requireContext().packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    fun onNoThrottleClick(view: View, action: () -> Unit) {
        // Sets a plain listener, so every tap runs action.
        view.setOnClickListener { action() }
    }
}
