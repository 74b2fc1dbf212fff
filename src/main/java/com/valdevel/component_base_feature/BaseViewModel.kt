/*
 * Base view model that launches use-case blocks on the dispatcher each subclass supplies, in the
 * coroutine scope that x0_2.N returns for this model, and resolves Koin dependencies from the
 * global context.
 */
package com.valdevel.component_base_feature

import androidx.lifecycle.ViewModel
import com.google.android.play.core.assetpacks.x0_2
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel : ViewModel(), KoinComponent {

  fun executeUseCase(
    block: suspend () -> Unit
  ) {
    val dispatcher = getDispatcher()
    x0_2.N(this).launch(dispatcher) {
      block()
    }
  }

  /**
   * Requires Koin to be started before anything is injected.
   */
  override fun getKoin(): Koin = GlobalContext.get()

  abstract fun getDispatcher(): CoroutineContext

  /** Drops the requests still running (the screen's view is gone). */
  fun clearDisposables() = x0_2.N(this).coroutineContext.cancelChildren()
}
