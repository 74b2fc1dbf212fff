/*
 * Retry action for a player widget. It is called with the error view, replaces the player held in
 * the shared playerRef with a new HLS player built from url, and shows the player view again.
 */
package app.form.widget

import android.view.View
import android.widget.LinearLayout
import com.valdevel.form_builder.WidgetBuilder
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlin.jvm.internal.Ref

class PlayerSetupLambda(
    val playerRef: Ref.ObjectRef<ExoPlayer>,
    val builder: WidgetBuilder,
    val url: String,
    val playerView: StyledPlayerView
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        val errorView = it as LinearLayout
        val oldPlayer = playerRef.element
        // The old player is released before the new one takes its place in playerRef. Anything
        // that reads the ref afterwards gets the new instance.
        oldPlayer.release()
        playerRef.element = builder.buildHlsPlayer(url)
        playerView.player = playerRef.element
        playerView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }
}
