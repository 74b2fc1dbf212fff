package runtime

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.ContinuationInterceptor

/**
 * Coroutine context element that carries a [ContinuationInterceptor];
 * it is found in a context under [Key].
 */
internal class DispatcherElement(
    val dispatcher: ContinuationInterceptor
) : kotlin.coroutines.CoroutineContext.Element {
    /**
     * The companion Key lets callers look this element up with context[DispatcherElement].
     */
    companion object Key : kotlin.coroutines.CoroutineContext.Key<DispatcherElement>
    override val key: kotlin.coroutines.CoroutineContext.Key<*>
        get() = Key
    private val occupancy = AtomicInteger(0)
}
