package app.ui.callbacks

import com.valdevel.component_base_feature.BaseAppFragment

class PickImagesAction(private val fragment: BaseAppFragment) : () -> Unit {
    private val imagesOnly = true
    override fun invoke() {
        val mimeType = if (imagesOnly) "image/*" else "*/*"
        fragment.filePickerLauncher.launch(arrayOf(mimeType))
    }
}
