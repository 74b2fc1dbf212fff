package app.ui.callbacks

import app.res.PermissionHelper2
import com.valdevel.component_base_feature.BaseAppFragment

class PickDocumentsAction(private val list: ArrayList<Int>, private val fragment: BaseAppFragment) : () -> Unit {
    override fun invoke() {
        if (list.size > 0) {
            fragment.filePickerLauncher.launch(PermissionHelper2.getMimeTypes(list).toTypedArray())
        } else {
            fragment.filePickerLauncher.launch(arrayOf("*/*"))
        }
    }
}
