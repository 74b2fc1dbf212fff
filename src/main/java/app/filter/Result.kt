/*
 * Sealed base of the result cases; out T lets the Nothing-typed cases fit any Result.
 */
package app.filter

sealed class Result<out T>
