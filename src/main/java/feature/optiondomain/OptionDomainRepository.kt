/*
 * Implements OptionDomainApi by passing each fetchOptions call straight to the source's
 * loadOptions.
 */
package feature.optiondomain

import app.option.OptionDomainSource

class OptionDomainRepository(private val api: OptionDomainSource) : OptionDomainApi {

    override suspend fun fetchOptions(key: String, parentId: Int?) = api.loadOptions(key, parentId)
}
