/*
 * Passes a list of the checker's form elements, chosen by mode, to checker.fillResults. Officer
 * mode uses officerElements, mode 0 or single mode uses elements, and any other mode uses both
 * combined.
 */
package app.form.widget

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.WidgetChecker

class FormBuilderDataCoroutine(
    val checker: WidgetChecker,
) {
    fun run() {
        if (checker.mode == ViewTags.OFFICER_MODE) {
            // If the chosen list is null, fillResults is not called at all.
            checker.formBuilderDao.officerElements?.let {
                checker.fillResults(it)
            }
        } else if (checker.mode == 0 || checker.mode == ViewTags.SINGLE_MODE) {
            checker.formBuilderDao.elements?.let {
                checker.fillResults(it)
            }
        } else {
            // Mixed mode copies elements and then officerElements into a new list, skipping either
            // one if null. fillResults is called even when the new list ends up empty.
            val elements = ArrayList<ElementDomainDao>()
            checker.formBuilderDao.elements?.let {
                elements.addAll(it)
            }

            checker.formBuilderDao.officerElements?.let {
                elements.addAll(it)
            }

            checker.fillResults(elements)
        }
    }
}
