package taxpayment.internal

import kotlin.jvm.internal.Lambda

/**
 * No-op callback passed to the bill year picker.
 */
object NoOpYearCallback : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Does nothing. The bill year picker guide needs no follow-up.
     */
    override fun invoke() {
    }
}
