package app.ui.callbacks

import com.valdevel.component_base_feature.BaseAppFragment

class PickMediaAction(private val imagesOnly: Boolean, private val fragment: BaseAppFragment) : () -> Unit {
    override fun invoke() {
        // Otherwise any file type can be picked.
        val mimeType = if (imagesOnly) "image/*" else "*/*"
        fragment.filePickerLauncher.launch(arrayOf(mimeType))
    }
}
