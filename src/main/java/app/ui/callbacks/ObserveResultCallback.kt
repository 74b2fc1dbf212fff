package app.ui.callbacks

import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.valdevel.component_base_feature.BaseAppFragment

/**
 * Hands a result that another screen left under key to the observer, then removes it from the
 * saved state so that it is handled once.
 */
class ObserveResultCallback<T>(
    private val observer: (T) -> Unit,
    private val fragment: BaseAppFragment,
    private val key: String
) : Observer<T> {
    override fun onChanged(value: T) {
        if (value == null) return
        observer(value)
        NavHostFragment.findNavController(fragment).currentBackStackEntry?.savedStateHandle?.remove<T>(key)
    }
}
