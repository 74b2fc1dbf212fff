package app.form.widget

import android.view.View
import android.widget.LinearLayout
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * Only onPlayerError reacts to an event; the player's other callbacks keep their empty defaults.
 */
class PlayerErrorListener(
    val playerView: StyledPlayerView,
    val errorView: LinearLayout
) : Player.Listener {
    /**
     * On a PlaybackException the player view is hidden and errorView is shown. The player itself
     * is neither stopped nor released here. The error view stays visible until another action sets
     * it back to GONE, as PlayerSetupLambda does after building a new player.
     */
    override fun onPlayerError(error: PlaybackException) {
        playerView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }
}
