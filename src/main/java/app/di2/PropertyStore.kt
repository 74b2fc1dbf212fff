package app.di2

import app.cache.ScopeContext
import java.util.concurrent.ConcurrentHashMap

class PropertyStore(context: ScopeContext) {
    private val values = ConcurrentHashMap<String, Any>()
}
