/*
 * ViewModel factory that resolves the ViewModel from a Koin scope and hands it a SavedStateHandle.
 * Construction fails at once when the definition has no registry owner, and the definition's state
 * supplies the default arguments. create passes a ScopeOwnerFunction, which places the handle
 * first among the parameters.
 */
package app.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.scope.Scope

class SavedStateScopeFactory<T : ViewModel>(
    private val scope: Scope,
    val definition: ViewModelParameter<T>
) : AbstractSavedStateViewModelFactory(
    definition.registryOwner ?: error("Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"),
    definition.state?.invoke()
) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        return scope.get<T>(
            definition.clazz,
            definition.qualifier,
            ScopeOwnerFunction(this as SavedStateScopeFactory<ViewModel>, handle)
        )
    }
}
