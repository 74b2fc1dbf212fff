package app.cache

import ni.Qualifier

class CreateScopeLog(private val id: String, private val query: Qualifier) :
    Function0<String> {
    /**
     * The message is built only when invoke runs, not at construction.
     */
    override fun invoke(): String {
        return "|- create scope - id:'$id' q:$query"
    }
}
