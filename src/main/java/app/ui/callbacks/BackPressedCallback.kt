/*
 * Routes back presses to the fragment's navigateUp, enabled from construction so it intercepts at
 * once.
 */
package app.ui.callbacks

import androidx.activity.OnBackPressedCallback
import com.valdevel.component_base_feature.BaseFragment

class BackPressedCallback(
    private val fragment: BaseFragment
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        fragment.navigateUp()
    }
}
