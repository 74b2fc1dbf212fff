/*
 * Applies a group-edit result, given as a serialized string, to the fragment's formBuilder2. A
 * null string, a null parse result or a null formBuilder2 does nothing. Parse or refresh
 * exceptions are only printed.
 */
package app.ui.handlers

import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.GroupResultDomainDao
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment

class GroupResultHandler(private val fragment: CreateMyRequestFragment) : (String?) -> Unit {
    override fun invoke(result: String?) {
        result?.let {
            try {
                val data = ValdevelApp.parser.parse(GroupResultDomainDao::class.java, it) as GroupResultDomainDao?
                data?.let { data ->
                    fragment.formBuilder2?.let {
                        val selectedId = data.selectedPosition
                        val formBuilderDao = data.formBuilderDomainDao
                        val elementId = formBuilderDao.formId
                        // A deleted result passes null instead of the form data. Both branches use
                        // the form's formId and the selected position.
                        if (data.isDeleted) {
                            it.refreshGroupAdapter(elementId, null, selectedId)
                        } else {
                            it.refreshGroupAdapter(elementId, formBuilderDao, selectedId)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
