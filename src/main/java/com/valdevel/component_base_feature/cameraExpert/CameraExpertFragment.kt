/*
 * Screen where the user collects images in a three-column grid whose index 0 holds an "" entry.
 * Adding goes through a storage-permission check and then a picker, and picked files land in the
 * view model as additions or replacements. On save, one real image is returned as its path;
 * several are written into a PDF under the app's folder and returned if the size limit allows.
 * Results go to the previous back-stack entry under "CAMERA_EXPERT_RESULT".
 * CameraExpertFragmentBinder builds the view binding for this screen.
 */
package com.valdevel.component_base_feature.cameraExpert

import kotlinx.coroutines.runBlocking
import android.content.pm.PackageManager
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.google.android.play.core.assetpacks.x0_2
import config.BaseFeatureConfig
import databinding.CameraExpertBinding
import utils.DpUtils
import org.koin.androidx.viewmodel.scope.emptyState
import feature.LayoutIds
import app.ui.callbacks.OpenDialogAction
import app.ui.callbacks.PickImagesAction
import app.ui.callbacks.StringIds
import feature.ViewIds
import kotlinx.coroutines.g0_2
import loading.LoadingStopper
import pdf.PdfPageWriter
import util.CoreStrings
import app.res.DateUtils
import app.res.PermissionHelper2
import java.io.File
import java.io.FileOutputStream

class CameraExpertFragment : BaseAppFragment(), CameraExpertAdapter.CameraExpertListener {

    companion object {}

    override fun initViewModel() {
    }

    override fun onFirstStart() {
    }

    /**
     * Request 124 comes from requestStoragePermission. The loop counts denied results, so when
     * none were denied it calls again, and this time the picker can open.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            124 -> {
                var countGranted = 0
                for (j in grantResults.indices) {
                    if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                        countGranted++
                    }
                }
                if (countGranted == 0) {
                    requestStoragePermission()
                }
            }

            127 -> {
                // Same count: zero non-granted results start enqueueDownload(null, null); an empty
                // array (an interrupted request) does not.
                var countGranted = 0
                for (j in grantResults.indices) {
                    if (grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                        countGranted++
                    }
                }
                if (grantResults.isNotEmpty() && countGranted == 0) {
                    enqueueDownload(null, null)
                }
            }
        }
    }

    /**
     * Grid width in pixels; it stays 100 until onStart measures the display.
     */
    private var itemSize: Int = 100

    /**
     * If the check passes straight away, the pick dialog opens. Otherwise the outcome arrives in
     * onRequestPermissionsResult with code 124, which calls this method again when nothing was
     * denied. requireContext throws if the fragment is detached.
     */
    fun requestStoragePermission() {
        if (
            PermissionHelper2.checkStoragePermission(
                this, 124
            )
        ) {
            requireContext()
            (activity as? BaseAppActivity)?.showPickMediaOptions2(
                true,
                OpenDialogAction(this),
                PickImagesAction(this)
            )
        }
    }

    /**
     * Ignores null or empty paths. An editIndex above 0 replaces that image, while 0, a negative
     * or an unset value appends. Afterwards currentIndex is reset to -1 and the grid is rebuilt.
     */
    override fun onFileValidated(path: String?) {
        if (path != null && !TextUtils.isEmpty(path)) {
            if ((viewModel.editIndex.value ?: -1) > 0)
                viewModel.updateImage(path)
            else viewModel.addImage(path)
            viewModel.currentIndex.value = -1

            refreshGrid()
        }
    }

    /**
     * A new adapter is built on every call. Each of the three columns gets a third of itemSize, so
     * an itemSize of 936 gives 312-pixel cells. An empty list first gets the "" entry, which keeps
     * real images at index 1 and above, as the save button's counts expect.
     */
    fun refreshGrid() {
        val mLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        binding.rvImg.layoutManager = mLayoutManager
        val adapter = CameraExpertAdapter(
            this@CameraExpertFragment,
            this.itemSize / 3
        )
        binding.rvImg.adapter = adapter
        if (viewModel.getImages().size == 0) {
            viewModel.addImage("")
        }
        // The grid is emptied, refilled with the current list, then redrawn in full.
        adapter.submitList(null)
        adapter.submitList(viewModel.getImages())
        adapter.notifyDataSetChanged()
    }

    override fun onSetupViews() {
        val btnSave = binding.btnSave
        btnSave.setOnClickListener(
            SubmitClickListener(
                btnSave,
                this@CameraExpertFragment
            )
        )
    }

    /**
     * Records the tapped cell before showing the viewer. The first action opens the picker again
     * through requestStoragePermission, and the second calls updateImage(null) while currentIndex
     * still holds index, then rebuilds the grid.
     */
    override fun onPickerOptionSelected(
        index: Int,
        filePath: String?
    ) {

        viewModel.currentIndex.value = index
        showFileViewer(filePath, filePath,
            1,
            {
                requestStoragePermission()
            },
            {
                viewModel.updateImage(null)
                refreshGrid()
            },
            null
        )
    }


    override fun getLayoutId(): Int {
        return LayoutIds.fragment_camera_expert
    }

    override fun initData() {
    }

    /**
     * Built from the fragment's root view on the first read, so it is first used in onSetupViews,
     * which runs during onStart.
     */
    private val binding by FragmentAutoClearedValueBinding(CameraExpertFragmentBinder)
    /**
     * Created on first access; with LazyThreadSafetyMode.NONE it must only be touched from one
     * thread.
     */
    private val viewModel: CameraExpertViewModel by lazy(LazyThreadSafetyMode.NONE) {
        g0_2.m(this, null, emptyState(), CameraExpertViewModel::class, null)
    }

    class SubmitClickListener(view: View, private val fragment: CameraExpertFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            v.context?.let {
                LoadingStopper.stop(v, ValdevelApp.Companion, v)
            }

            var financialModel = fragment.viewModel

            // The count includes the "" entry. A count of 1 means nothing was chosen, 2 means one
            // real image, returned as its path, and 3 or more are combined into a PDF.
            if (financialModel.getImages().size <= 1) {
                fragment.showMessage(fragment.getString(StringIds.please_select_image))
            } else if (financialModel.getImages().size == 2) {
                fragment.setPreviousResult(financialModel.getImages()[1], "CAMERA_EXPERT_RESULT")
                fragment.navigateUp()
            } else {
                // Makes sure DateUtils is initialised before the file is written
                DateUtils.locale
                val filename = "FILE_" + System.currentTimeMillis() + ".pdf"
                val folderName = ValdevelApp.getAppContext().getString(CoreStrings.app_name)
                var folder: File
                // From API R onward the folder sits under the public Downloads directory; before
                // that it sits at the external storage root. Either way it is named after the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    folder = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + folderName
                    )
                } else {
                    folder = File(Environment.getExternalStorageDirectory().toString() + "/" + folderName)
                }
                if (!folder.exists()) {
                    folder.mkdirs()
                }

                // For example "<folder>/FILE_<millis>.pdf".
                val destinationPath = folder.absolutePath + "/" + filename
                val baseFile = FileOutputStream(destinationPath)
                val pdfDocument = PdfDocument()
                var written = false
                // PdfPageWriter fills the pages synchronously before writeTo. Both streams are
                // closed whatever happens, and if any step throws, the partial file is deleted
                // while the exception still propagates.
                try {
                    val finalPdfDocument = pdfDocument
                    val imageList = financialModel.getImages()
                    runBlocking(block = PdfPageWriter(imageList, finalPdfDocument, null))

                    pdfDocument.writeTo(baseFile)
                    written = true
                } finally {
                    baseFile.close()
                    pdfDocument.close()
                    if (!written) File(destinationPath).delete()
                }
                // Only files within the allowed size are handed back. Larger ones are deleted, and
                // the maximum upload size is shown instead.
                if (PermissionHelper2.isFileSizeAllowed(destinationPath)) {
                    fragment.setPreviousResult(destinationPath, "CAMERA_EXPERT_RESULT")
                    fragment.navigateUp()
                } else {
                    try {
                        val file = File(destinationPath)
                        if (file.exists()) file.delete()
                    } catch (e: Exception) {
                        try {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    val maxUpload = BaseFeatureConfig.getMaxUploadSize()
                    fragment.showMessage(fragment.getString(StringIds.file_to_big, "" + maxUpload))
                }
            }
        }

    }

    /**
     * super.onStart runs first, so on the first start onSetupViews and initData have already run
     * before the toolbar and grid are set up here.
     */
    override fun onStart() {
        super.onStart()

        setToolbar("", null, BaseActivity.TOOLBAR_BLACK)

        val mDisplayMetrics = DisplayMetrics()
        requireActivity().windowManager
            .defaultDisplay
            .getMetrics(mDisplayMetrics)
        // For example, a width of 1080 with dp(48) returning 144 gives an itemSize of 936.
        itemSize = mDisplayMetrics.widthPixels -
                DpUtils.dp(48)

        refreshGrid()
    }

    /**
     * An index of -1 is ignored. During a removal the index is placed in currentIndex and then
     * reset to -1, and the grid is rebuilt even when nothing was removed.
     */
    override fun onItemRemoved(index: Int) {
        val model = viewModel
        if (index != -1) {
            if (index <= model.getImages().size) {
                val currentIndex = model.currentIndex
                currentIndex.value = index
                model.selectedImages.value!!.removeAt(index)
                currentIndex.value = -1
            }
        }
        refreshGrid()
    }

    /**
     * Resets currentIndex first. A null captured list counts as empty, fewer than 11 captured
     * items allows another pick, and 11 or more shows camera_max_item.
     */
    override fun onAddClicked() {
        viewModel.currentIndex.value = -1
        if (viewModel.capturedImages.value == null) {
            requestStoragePermission()
        } else {
            // Throws ClassCastException if the value is not an ArrayList.
            val takeImagesListSize = (viewModel.capturedImages.value) as ArrayList<*>
            if (takeImagesListSize.size < 11) {
                requestStoragePermission()
            } else {
                showMessage(getString(StringIds.camera_max_item))
            }
        }
    }
}


/**
 * Finds btn_save and then rv_img through x0_2.E, throwing NullPointerException with the resource
 * name of the first view it cannot find. The root must be a LinearLayout, or the cast throws
 * ClassCastException.
 */
object CameraExpertFragmentBinder : (View) -> CameraExpertBinding {
    override fun invoke(
        view: View
    ): CameraExpertBinding {

        var viewId = ViewIds.btn_save
        val btnSave = x0_2.E(view, viewId) as Button?
        if (btnSave == null) {
            val missingId = view.resources.getResourceName(viewId)
            throw NullPointerException("Missing required view with ID: $missingId")
        } else {
            viewId = ViewIds.rv_img
            val rvImg = x0_2.E(view, viewId) as RecyclerView?
            return if (rvImg == null) {
                val missingId = view.resources.getResourceName(viewId)
                throw NullPointerException("Missing required view with ID: $missingId")
            } else {
                val _rootView = view as LinearLayout
                CameraExpertBinding(
                    btnSave,
                    rvImg
                )
            }

        }

    }
}
