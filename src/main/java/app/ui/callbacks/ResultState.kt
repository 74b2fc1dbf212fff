/*
 * Sealed, covariant base of the Idle, Loading, Success and Error result types.
 */
package app.ui.callbacks

sealed class ResultState<out T>
