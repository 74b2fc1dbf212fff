/*
 * Zero-argument action whose invoke does nothing, for callers needing a callback.
 */
package taxpayment.internal

import kotlin.jvm.internal.Lambda

/**
 * No-op action.
 */
object NoOpAction : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
