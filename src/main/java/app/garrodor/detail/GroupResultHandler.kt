/*
 * Parses the JSON string returned for a group and refreshes that group in the fragment's form
 * builder at the selected position. Null input, a null parse result or a missing form builder
 * leave the form untouched. Parse and refresh exceptions are caught and printed.
 */
package app.garrodor.detail

import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.GroupResultDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class GroupResultHandler(
    private val fragment: DetailMyRequestFragment
) : (String?) -> Unit {

    override fun invoke(p1: String?) {
        if (p1 == null) return
        try {
            val result = ValdevelApp.jsonParser.parse(
                GroupResultDomainDao::class.java, p1
            ) as GroupResultDomainDao?

            if (result != null && fragment.formBuilder != null) {
                val groupPosition = result.selectedPosition
                val formData = result.formBuilderDomainDao

                val formId = formData.formId

                // A deleted entry passes null in place of the form data, keeping the same formId
                // and position.
                if (result.isDeleted) {
                    fragment.formBuilder?.refreshGroupAdapter(
                        formId, null, groupPosition
                    )
                } else {
                    fragment.formBuilder?.refreshGroupAdapter(
                        formId, formData, groupPosition
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
