/*
 * Invoking it only calls the fragment's plain launchCamera, nothing else.
 */
package app.ui.callbacks

import com.valdevel.component_base_feature.BaseAppFragment

class OpenDialogAction(private val fragment: BaseAppFragment) : () -> Unit {
    override fun invoke() {
        fragment.launchCamera()
    }
}
