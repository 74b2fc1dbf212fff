/*
 * Full-screen barcode scanner activity built on the journeyapps scanner view.
 * BaseActivity.onCreate inflates the binding through createContentView before calling initContent.
 * initContent reads the title, subtitle and zoom extras from launchIntent, starts a single decode
 * and places the back button below the status bar. The first decoded text goes back to the caller
 * under EXTRA_BARCODE_RESULT with RESULT_OK, and the activity finishes. The back button finishes
 * without setting a result. The camera preview is paused in onStop and releaseResources and
 * resumed in onRestart.
 */
package com.valdevel.component_barcode

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.valdevel.component_barcode.databinding.BarcodeScannerActivityBinding
import com.valdevel.component_base_feature.BaseActivity
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import utils.DpUtils

class ScannerActivity : BaseActivity() {

    /**
     * Assigned in createContentView, which BaseActivity.onCreate calls before initContent, so
     * every later use in this class sees it initialized.
     */
    lateinit var binding: BarcodeScannerActivityBinding

    override fun initContent() {
        val titleText = launchIntent.getStringExtra(EXTRA_TITLE)
        val subtitleText = launchIntent.getStringExtra(EXTRA_SUBTITLE)
        val zoomLevel = launchIntent.getIntExtra(EXTRA_ZOOM_LEVEL, 0)

        setSystemUiMode(0)
        setupTransparentStatusBar(R.id.rl_scanner)

        binding.barcodeScanner.apply {
            // decodeSingle hands one successful decode to resultCallback, which then finishes the
            // activity.
            decodeSingle(resultCallback)
            setStatusText("")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // setTooltipText exists only from API 26 (O), so older devices skip this call.
                setTooltipText("")
            }
        }

        // Starts the camera preview; onStop and releaseResources pause it and onRestart resumes it again.
        binding.barcodeScanner.barcodeView.resume()
        // A zoom of 0, which is also the default when the extra is missing, leaves the camera
        // untouched. Otherwise the request is clamped to maxZoom: asking for 10 with maxZoom 6
        // sets 6. Cameras without zoom support keep their zoom.
        if (zoomLevel > 0) {
            binding.barcodeScanner.changeCameraParameters { parameters ->
                if (parameters.isZoomSupported) parameters.zoom = minOf(zoomLevel, parameters.maxZoom)
                parameters
            }
        }

        if (!TextUtils.isEmpty(titleText)) {
            binding.tvBarcodeTitle.text = titleText
        }

        if (!TextUtils.isEmpty(subtitleText)) {
            binding.tvBarcodeSubtitle.visibility = View.VISIBLE
            binding.tvBarcodeSubtitle.text = subtitleText
        }

        // The cast throws ClassCastException if the back view's layout params are not
        // MarginLayoutParams.
        val layoutParams = binding.rlBarcodeBack.layoutParams as ViewGroup.MarginLayoutParams
        val statusBarIdentifier = resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (statusBarIdentifier > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarIdentifier)
        }
        // A missing or zero platform dimen falls back to 24 raw pixels. Unlike BaseActivity, no
        // DpUtils.dp(24) minimum is applied here.
        if (statusBarHeight == 0) {
            statusBarHeight = 24
        }
        layoutParams.topMargin = statusBarHeight
        layoutParams.leftMargin = DpUtils.dp(16)

        binding.rlBarcodeBack.layoutParams = layoutParams
        binding.rlBarcodeBack.setOnClickListener(CloseOnClickListener(binding.rlBarcodeBack, this@ScannerActivity))
    }

    /**
     * Property initializers run during construction, before onCreate, so this callback already
     * exists when initContent passes it to decodeSingle.
     */
    private val resultCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // A result without text sets no result and leaves the activity open.
            if (result.text != null) {
                val data = Intent()
                data.putExtra(EXTRA_BARCODE_RESULT, result.text)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    /**
     * Called by BaseActivity.onDestroy before super.onDestroy.
     */
    override fun releaseResources() {
        binding.barcodeScanner.barcodeView.pause()
    }

    override fun initBeforeContent() {}

    override fun createContentView(): RelativeLayout {
        binding = BarcodeScannerActivityBinding.inflate(layoutInflater)
        return  binding.root
    }

    /**
     * Pairs with the pause in onStop. The first resume happens in initContent, so onResume does
     * not start the preview.
     */
    override fun onRestart() {
        super.onRestart()
        binding.barcodeScanner.barcodeView.resume()
    }

    override fun onStop() {
        binding.barcodeScanner.barcodeView.pause()
        super.onStop()
    }

    /**
     * Intent extra keys read in initContent. EXTRA_BARCODE_RESULT is the key used on the returned
     * result Intent.
     */
    companion object{
        const val EXTRA_TITLE = "BARCODE_TITLE"
        const val EXTRA_SUBTITLE = "BARCODE_SUBTITLE"
        const val EXTRA_ZOOM_LEVEL = "BARCODE_ZOOM_LEVEL"
        const val REQUEST_CODE_SCAN = 789
        const val EXTRA_BARCODE_RESULT = "BARCODERESULT"
    }
}
