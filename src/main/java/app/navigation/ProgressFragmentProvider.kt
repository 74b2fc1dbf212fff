/*
 * Builds a new dynamic-feature fragment destination, set to the library's default progress
 * fragment and progress id, each time it is invoked.
 */
package app.navigation

import androidx.navigation.dynamicfeatures.fragment.DynamicFragmentNavigator
import androidx.navigation.dynamicfeatures.fragment.R
import androidx.navigation.dynamicfeatures.fragment.ui.DefaultProgressFragment
import kotlin.jvm.functions.Function0

class ProgressFragmentProvider(val navigator: DynamicFragmentNavigator) : Function0<Any> {
  override fun invoke(): Any {
    // A fresh destination per call means callers never share one instance.
    val destination = DynamicFragmentNavigator.Destination(navigator)
    destination.setClassName(DefaultProgressFragment::class.java.name)
    destination.id = R.id.dfn_progress_fragment
    return destination
  }
}
