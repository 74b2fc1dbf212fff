package feature.optiondomain

import com.valdevel.domain_form_builder.data.OptionDomainDao
import app.filter.Result

/**
 * Callers pass a null parentId for the top level, keyed "Provinsi".
 */
interface OptionDomainApi {

    /**
     * Loads the options of the given area level below the given parent.
     */
    suspend fun fetchOptions(key: String, parentId: Int?): Result<ArrayList<OptionDomainDao>>
}
