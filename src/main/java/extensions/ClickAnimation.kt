package extensions

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** The tap feedback of the user screens' buttons: view dims briefly and comes back. */
fun View.startAnimationClick(context: Any?, view: View) {
    view.animate().cancel()
    view.alpha = 0.5f
    view.animate().alpha(1f).setDuration(150L).start()
}

/** The context the user view models run their use cases on. */
fun defaultDispatcher(): CoroutineContext = Dispatchers.IO
