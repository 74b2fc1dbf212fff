/*
 * Parameter supplier that SavedStateScopeFactory.create passes to Koin.
 */
package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import org.koin.core.parameter.ParametersHolder

// Supplies the ViewModel's parameters with the SavedStateHandle placed first
internal class ScopeOwnerFunction(
    private val factory: SavedStateScopeFactory<ViewModel>,
    private val owner: SavedStateHandle
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        // When the definition has no parameters, an empty holder is made, so the handle becomes
        // the first and only parameter.
        val holder = factory.definition.parameters?.invoke() ?: ParametersHolder()
        holder.insert(0, owner)
        return holder
    }
}
