package dranozo

/**
 * No-op callback.
 */
object UnitLambda : Function0<Unit> {
    /**
     * This singleton is passed where a callback is required but nothing should happen.
     */
    override fun invoke() {
        // No-op
    }
}
