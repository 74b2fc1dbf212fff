/*
 * A no-argument callback that runs searchFavoriteCoroutine for the fragment's view model through
 * its executeUseCase.
 */
package feature.favorite

import com.valdevel.feature_garrodor.ui.favorite.FavoriteFragment

class FavoriteSearchAction(val target: FavoriteFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = target.viewModel
        viewModel.executeUseCase { searchFavoriteCoroutine(viewModel) }
    }
}
