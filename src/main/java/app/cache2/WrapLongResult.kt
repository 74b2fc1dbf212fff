/*
 * Wraps the given Long in Success and never produces a Failure.
 */
package app.cache2

import app.filter.Result
import app.filter.Success

suspend fun WrapLongResult(value: Long): Result<Long> {
    return Success(value)
}
