/*
 * On each call, builds a log line naming the scope id and its qualifier.
 */
package app.cache

import org.koin.core.qualifier.Qualifier

class CreateScopeLog(private val id: String, private val query: Qualifier) :
    Function0<String> {
    override fun invoke(): String {
        return "|- create scope - id:'$id' q:$query"
    }
}
