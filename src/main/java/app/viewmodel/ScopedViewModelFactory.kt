/*
 * Plain ViewModelProvider.Factory that resolves the ViewModel from a Koin scope by the
 * definition's class, qualifier and parameters, ignoring the requested modelClass.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.scope.Scope

class ScopedViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    private val definition: ViewModelParameter<T>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return scope.get<T>(definition.clazz, definition.qualifier, definition.parameters)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // CreationExtras are not used, so both overloads resolve the ViewModel the same way.
        return this.create(modelClass)
    }
}
