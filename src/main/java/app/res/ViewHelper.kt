package app.res

import android.transition.TransitionManager
import android.view.ViewGroup

/** Animates the layout changes that follow in a view group (a result's views appearing). */
class ViewHelper {
    fun bind(view: ViewGroup) = TransitionManager.beginDelayedTransition(view)
}
