/*
 * The success case of the result, holding the returned value of type T.
 */
package app.filter

data class Success<out T>(val data : T) : Result<T>()
