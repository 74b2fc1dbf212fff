/*
 * Suspend block that passes each element, in list order, to the form's updateOptionsSpinner. An
 * empty list leaves the form untouched.
 */
package app.ui.handlers

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.WidgetBuilder
import kotlinx.coroutines.CoroutineScope

class ElementsSubmitAction(
    private val elements: List<ElementDomainDao>,
    private val form: WidgetBuilder
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        elements.forEach { form.updateOptionsSpinner(it) }
    }
}
