/*
 * Lets implementers expose a Koin scope, imported here under the alias Source.
 */
package app.source.provider

import org.koin.core.scope.Scope as Source

interface SourceProvider {
    val source: Source
}
