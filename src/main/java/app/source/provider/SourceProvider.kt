package app.source.provider

import source.Source

interface SourceProvider {
    /**
     * Read-only to callers, but an implementing getter may return a different Source each access.
     */
    val source: Source
}
