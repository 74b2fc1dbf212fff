/*
 * A result case for a missing connection, carrying one string value.
 */
package app.filter

data class NoConnection(val data: String) : Result<Nothing>()
