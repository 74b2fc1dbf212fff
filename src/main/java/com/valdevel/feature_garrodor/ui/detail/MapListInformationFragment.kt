/*
 * Variant of ListInformationFragment that returns the chosen form as JSON under "LIST_INFO_RESULT"
 * and navigates up instead of opening it.
 */
package com.valdevel.feature_garrodor.ui.detail

import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

class MapListInformationFragment : ListInformationFragment() {

    override fun showServiceForm(formDomain: FormBuilderDomainDao) {
        val resultKey = ValdevelApp.serviceLocator.toJson(formDomain)
        setPreviousResult(resultKey, "LIST_INFO_RESULT")
        navigateUp()
    }

    companion object
}
