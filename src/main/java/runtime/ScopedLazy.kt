package runtime

import java.util.concurrent.atomic.AtomicBoolean
import storage.ScopedValue

/**
 * Hands out one shared value, created lazily on first use ([lazyValue]), to a single
 * holder at a time. Callers that come while it is held get a newly created value.
 *
 * The holder gives the shared value back with [release].
 */
abstract class ScopedLazy(val scope: OwnerScope) {
    /**
     * lazy() is synchronized by default, so the shared value is created once even when first calls
     * race.
     */
    val lazyValue: Lazy<ScopedValue> = lazy {
        val key = createKey()
        scope.ensureOpen()
        scope.ensureReady()
        scope.database!!.provider().get(key)
    }
    val usageCounter = AtomicBoolean(false)

    /**
     * Returns [lazyValue] if no one holds it; otherwise returns a newly
     * created value for the same key.
     */
    fun acquire(): ScopedValue {
        scope.ensureOpen()
        // compareAndSet lets one caller take the shared value; others get a fresh one until
        // release resets the flag.
        return if (usageCounter.compareAndSet(false, true)) {
            // the shared value is free
            lazyValue.value
        } else {
            // This extra value is not tracked; releasing it leaves the flag untouched.
            val key = createKey()
            scope.ensureOpen()
            scope.ensureReady()
            scope.database!!.provider().get(key)
        }
    }

    /**
     * Gives back a value from [acquire].
     * Only the shared value frees the slot for the next caller.
     */
    fun release(value: ScopedValue) {
        // Identity check. Reading lazyValue.value here creates the shared value if it was never
        // made.
        if (value === lazyValue.value) {
            usageCounter.set(false)
        }
    }

    abstract fun createKey(): String
}
