/*
 * Supplies the lazy initializer for FavoriteFragment.viewModel by passing the store owner, the
 * qualifier and the Koin parameters to g0_2.n.
 */
package com.valdevel.feature_garrodor.ui.favorite

import androidx.lifecycle.ViewModelStoreOwner
import injection.ViewModelQualifier as Qualifier
import kotlinx.coroutines.g0_2

internal class FavoriteViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val parent: Qualifier?,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : Function0<FavoriteViewModel> {
    override fun invoke(): FavoriteViewModel {
        // The cast throws a ClassCastException if the returned object is not a FavoriteViewModel.
        return g0_2.n(owner, parent,
                FavoriteViewModel::class, parameters) as FavoriteViewModel
    }
}
