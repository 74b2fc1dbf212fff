/*
 * A failed result that carries its HTTP error, readable under either property name.
 */
package app.filter

import com.valdevel.component_base_domain.HttpError

data class Failure(val exception: HttpError) : Result<Nothing>() {
    val httpError: HttpError get() = exception
}
