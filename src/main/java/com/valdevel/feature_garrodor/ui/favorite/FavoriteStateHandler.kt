/*
 * Handles the states of a single favorite's request on behalf of FavoriteFragment. Loading shows
 * the overlay only when the list is empty, idle and error hide it and open a sheet, and success
 * opens the favorite's url.
 */
package com.valdevel.feature_garrodor.ui.favorite

import android.net.Uri
import android.text.TextUtils
import com.valdevel.domain_common.data.AllaToDao
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult

internal class FavoriteStateHandler(private val receiver: FavoriteFragment) :
    Function1<ResultState<AllaToDao>, Unit> {
    override fun invoke(state: ResultState<AllaToDao>) {
        when (state) {
            is LoadingResult -> {
                if (receiver.viewModel.favorites.size == 0)
                    receiver.showOverlay()
            }

            is IdleResult -> {
                receiver.hideOverlay()
                receiver.showNoInternetSheet {}
            }

            is ErrorResult -> {
                receiver.hideOverlay()
                receiver.showErrorSheet()
            }

            is SuccessResult -> {
                receiver.hideOverlay()
                // A null url becomes empty, and an empty url opens nothing.
                val url = state.value.url ?: ""
                if (!TextUtils.isEmpty(url)) {
                    val intent: Uri = Uri.parse(url)
                    // The uri is opened only while the fragment still has a view.
                    receiver.view?.let { receiver.openUri(true, intent) }
                }
            }
        }
    }
}
