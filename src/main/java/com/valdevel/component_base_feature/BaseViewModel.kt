package com.valdevel.component_base_feature

import ae.b_2
import androidx.lifecycle.ViewModel
import com.google.android.play.core.assetpacks.x0_2
import app.cache.c_2
import gi.a_2
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel : ViewModel(), a_2 {

  /**
   * Runs block under the context from getDispatcher, which each subclass chooses.
   */
  fun executeUseCase(
    block: suspend () -> Unit
  ) {
    val dispatcher = getDispatcher()
    b_2.V(x0_2.N(this), dispatcher) {
      block()
    }
  }

  override fun getKoin(): c_2 = a_2.a_3.a()

  abstract fun getDispatcher(): CoroutineContext
}
