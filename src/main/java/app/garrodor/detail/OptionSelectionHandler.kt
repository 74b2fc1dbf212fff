/*
 * Reloads the options of element p2 from the value selected in element p1, then schedules a
 * RefreshRunnable on the fragment. The selected id comes from the option found in the form view,
 * with WidgetBuilder.parseSelectedIndex as the fallback. A null p1 loads the options with a null
 * selection.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.loadOptions

import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.form_builder.WidgetBuilder
import com.valdevel.form_builder.WidgetChecker

class OptionSelectionHandler(
    private val fragment: DetailMyRequestFragment
) : (ElementDomainDao?, ElementDomainDao) -> Unit {

    override fun invoke(p1: ElementDomainDao?, p2: ElementDomainDao) {
        // An element with exactly one option is left alone, and no refresh is scheduled.
        if (p2.options.size == 1) return

        var checkedValue: Int? = null

        if (p1 != null) {
            // Container form (LinearLayout) dari binding
            val rootView = fragment.binding.formContainer
            val selectedOption = WidgetChecker.findSelectedOption(rootView, p1)

            if (selectedOption != null) {
                val optionValue = selectedOption.value

                if (optionValue != null) {
                    // A value such as "12;Area" yields 12; a value without a semicolon leaves the
                    // choice to the fallback.
                    if (optionValue.contains(";")) {
                        val parts = optionValue.split(";").toTypedArray()
                        val rawId = parts[0]
                        checkedValue = rawId.toInt()
                    }
                }
            }

            // FALLBACK jika checkedValue masih null
            if (checkedValue == null) {
                checkedValue = WidgetBuilder.parseSelectedIndex(p1)
            }
        }

        fragment.areaViewModel.loadOptions(checkedValue, p2)

        // Removing the pending runnable first means that rapid changes run only one refresh, 300
        // after the last change.
        fragment.pendingRunnable?.let {
            fragment.runnableHandler.removeCallbacks(it)
        }

        fragment.pendingRunnable = RefreshRunnable(fragment)
        fragment.runnableHandler.postDelayed(fragment.pendingRunnable!!, 300)
    }
}
