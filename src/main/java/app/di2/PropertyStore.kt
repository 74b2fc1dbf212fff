/*
 * Holds a private thread-safe map from string keys to values, one per Koin context.
 */
package app.di2

import org.koin.core.Koin
import java.util.concurrent.ConcurrentHashMap

class PropertyStore(context: Koin) {
    private val values = ConcurrentHashMap<String, Any>()
}
