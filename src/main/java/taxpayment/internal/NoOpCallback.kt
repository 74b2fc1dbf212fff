package taxpayment.internal

import kotlin.jvm.internal.Lambda

/**
 * No-op callback passed to the period picker.
 */
object NoOpCallback : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Does nothing. The period picker guide needs no follow-up.
     */
    override fun invoke() {
    }
}
