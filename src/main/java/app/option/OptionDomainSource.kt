package app.option

import app.filter.Result
import com.valdevel.domain_form_builder.data.OptionDomainDao

/**
 * Option source keyed by a string with a nullable parent id; callers branch on the Result.
 */
interface OptionDomainSource {

    /**
     * Loads the options for the given [key] and [parentId].
     */
    suspend fun loadOptions(
        key: String,
        parentId: Int?
    ): Result<ArrayList<OptionDomainDao>>
}
