/*
 * Property delegate that builds a view binding from a fragment's view on the first read, caches
 * it, and observes the fragment's lifecycle so it can drop the cached binding in onDestroy.
 */
package com.valdevel.component_base_feature

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentAutoClearedValueBinding<T : ViewBinding>(
  private val factory: (View) -> T
) : ReadOnlyProperty<Fragment, T>, DefaultLifecycleObserver {

  private var binding: T? = null

  override fun onCreate(owner: LifecycleOwner) {
  }

  override fun getValue(
    thisRef: Fragment,
    property: KProperty<*>
  ): T {
    return getBinding(thisRef)
  }

  /**
   * The first read must happen while the fragment has a view, because requireView throws
   * otherwise; later reads return the cache. Removing the observer before adding it keeps this
   * delegate registered only once.
   */
  fun getBinding(
    fragment: Fragment
  ): T {
    val b =
      binding
    if (b != null) return b
    val view = fragment.requireView()
    val newBinding = factory(view)
    fragment.lifecycle.removeObserver(this)
    binding =
      newBinding
    fragment.lifecycle.addObserver(this)
    return newBinding
  }

  override fun onStart(owner: LifecycleOwner) {
  }

  override fun onStop(owner: LifecycleOwner) {
  }

  override fun onResume(owner: LifecycleOwner) {
  }

  override fun onPause(owner: LifecycleOwner) {
  }

  /**
   * Cleared on the fragment's onDestroy, not onDestroyView, so until then reads return the binding
   * built for the first view.
   */
  override fun onDestroy(owner: LifecycleOwner) {
    binding = null
  }
}
